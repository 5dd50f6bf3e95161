package hyl.xsdk.sdk.api.android.other_api.upyun;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hyl.xreabam_operation_api.admin_assistant.ApiTestSupport;
import hyl.xreabam_operation_api.base.entity.get_upyun_for_upload.Response_Get_UpYun_Parameter;

/** The avatar upload of UserInfoActivity: UpYun parameters from the server, the form upload, then editUserInfo. */
@RunWith(RobolectricTestRunner.class)
public class UPYUN_APITest extends ApiTestSupport {

    /** What the upload listener got. */
    static class Upload implements UPYUN_API.MyUPYUNListener {
        volatile boolean done, success;
        Bean_upload_success_result result;

        @Override
        public void uploadProgress_UPYUN(long bytesWritten, long totalBytes) {
        }

        @Override
        public void uploadComplete_UPYUN(boolean isSuccess, String message) {
        }

        @Override
        public void uploadComplete_UPYUN2(boolean isSuccess, Bean_upload_success_result result) {
            this.success = isSuccess;
            this.result = result;
            done = true;
        }
    }

    private Upload upload(File file, String action, String policy, String signature) {
        Upload upload = new Upload();
        UPYUN_API.getInstance().uploadFile_to_UPYUN_FROM_get_parameter_from_server(file, action, policy, signature, upload);
        idleUntil(() -> upload.done);
        return upload;
    }

    @Test
    public void avatarUploadWithTheServersParametersBecomesTheHeadImage() throws Exception {
        logIn();
        Response_Get_UpYun_Parameter p = ok(a -> apii.getUpYunParameter(activity, "other", a));
        byte[] image = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4};
        File file = new File(activity.getCacheDir(), "head.jpg");
        Files.write(file.toPath(), image);

        Upload done = upload(file, p.action, p.policy, p.signature);
        assertTrue(done.success);
        try (InputStream in = new URL(done.result.url).openStream()) {
            assertArrayEquals(image, in.readAllBytes());
        }
        ok(a -> apii.editUserInfo(activity, done.result.url, null, null, a));
        assertEquals(done.result.url, server.headImageUrl(USER));
    }
}
