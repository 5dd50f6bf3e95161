/*
 * Builds a USB device by hand and registers it with the shadow UsbManager as already permitted. It
 * then opens the list screen and sends the permission answer and the detach broadcast itself.
 * After each broadcast the main looper is run, so the screen's receivers have acted before any
 * assertion. The tests check that isConnected follows these broadcasts, that readData gives an
 * empty array once unplugged, and that a destroyed screen no longer reacts to the permission
 * answer.
 */
package hyl.xsdk.sdk.api.android.usb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The USB list: the user's permission answer connects the device, unplugging it disconnects. */
@RunWith(RobolectricTestRunner.class)
public class XUSBDevicesListActivityTest {

    /** A printer-like device with one interface holding a bulk in and a bulk out endpoint. */
    private static UsbDevice printer() {
        // Interface 0 of the printer class, holding two endpoints.
        UsbInterface intf = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        // Endpoint 0x81 has the USB direction bit 0x80 set, so it is bulk IN; 0x01 is bulk OUT;
        // both use 64-byte packets.
        intf.setEndpoints(new UsbEndpoint[]{
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration config = new UsbConfiguration(1, "config", 0, 50);
        // The device gets a single configuration holding that interface.
        config.setInterfaces(new UsbInterface[]{intf});
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 26728, 256, 0, 0, 0, "maker", "printer", "1.0",
                new UsbConfiguration[]{config}, null, false, false, false, false, false).build(new IUsbSerialReader.Default());
    }

    private static void broadcast(Context screen, Intent intent) {
        // setPackage makes the broadcast explicit to this app's receivers.
        screen.sendBroadcast(intent.setPackage(screen.getPackageName()));
        // Receivers run on the main looper, so it is idled before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theGrantedPermissionConnects_unpluggingDisconnects_andTheClosedScreenHearsNothing() {
        UsbDevice device = printer();
        UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        shadowOf(usb).addOrUpdateUsbDevice(device, true); // the user has allowed it
        ActivityController<XUSBDevicesListActivity> controller =
                Robolectric.buildActivity(XUSBDevicesListActivity.class).setup();
        XUSBDevicesListActivity screen = controller.get();
        // Kept so the same answer can be sent again after the screen is destroyed.
        Intent answer = new Intent(XUsbConnectDeviceApi.ACTION_USB_PERMISSION)
                .putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true);
        broadcast(screen, answer);
        // The granted answer alone connects the device.
        assertTrue(screen.usbConnectDeviceApi.isConnected);

        broadcast(screen, new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
        // The detach broadcast disconnects it.
        assertFalse(screen.usbConnectDeviceApi.isConnected);

        controller.destroy();
        // Sent to the destroyed screen, whose receivers no longer act on it.
        broadcast(screen, answer);
        assertFalse(screen.usbConnectDeviceApi.isConnected);
    }

    @Test
    public void readingAfterUnpluggingReadsNothing() {
        UsbDevice device = printer();
        UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        shadowOf(usb).addOrUpdateUsbDevice(device, true);
        XUSBDevicesListActivity screen = Robolectric.buildActivity(XUSBDevicesListActivity.class).setup().get();
        broadcast(screen, new Intent(XUsbConnectDeviceApi.ACTION_USB_PERMISSION)
                .putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        broadcast(screen, new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
        // Reading after the detach gives an empty array, not null.
        assertEquals(0, screen.usbConnectDeviceApi.readData().length);
    }
}
