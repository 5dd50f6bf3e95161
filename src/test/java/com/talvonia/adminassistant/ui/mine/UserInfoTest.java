/*
 * Covers the profile screen opened from the mine tab's head image: uploading an avatar from the
 * camera or the album, and setting the nickname. userInfo logs in and waits for the name 测试店主 on
 * the tab. It then builds the profile screen from the intent the tab started. Both picture sources
 * answer through receiveResult, as the picker app would, and the test waits for the server's head
 * image URL to change.
 */
package com.talvonia.adminassistant.ui.mine;

import static com.talvonia.adminassistant.ui.ScreenViews.next;
import static com.talvonia.adminassistant.ui.ScreenViews.text;
import static com.talvonia.adminassistant.ui.ScreenViews.type;
import static com.talvonia.adminassistant.ui.mine.AccountTest.clickShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.talvonia.adminassistant.R;
import com.talvonia.adminassistant.ui.index.IndexActivity;
import com.talvonia.adminassistant.ui.index.WDFragment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hyl.xreabam_operation_api.admin_assistant.ApiTestSupport;

/** The profile screen: avatar from the camera or the album uploaded and saved, nickname set. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest extends ApiTestSupport {

    private UserInfoActivity userInfo() {
        logIn();
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        index.findViewById(R.id.layout_xfooterbar_5).performClick();
        // Waiting for the name ensures the tab's user data has arrived before the head is tapped.
        idleUntil(() -> text(index, R.id.tv_user_name).equals("测试店主"));
        index.findViewById(R.id.iv_user_head).performClick();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class,
                next(index, UserInfoActivity.class)).setup().get();
        assertEquals("测试店主", text(info, R.id.tv_name));
        return info;
    }

    @Test
    public void cameraOrAlbumPictureIsUploadedAndBecomesTheUsersHeadImage() throws Exception {
        UserInfoActivity info = userInfo();
        info.findViewById(R.id.layout_user_head).performClick();
        info.pop_changeUserHeadImg.getContentView().findViewById(R.id.tv_camera).performClick();
        // The camera is started for a result; the reply carries a 40×40 bitmap in extra "data".
        Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));

        idleUntil(() -> !server.headImageUrl(USER).isEmpty());
        // The upload is stored under the server's /upload/avatar/ path, and the static user info
        // in WDFragment is then refreshed to the same URL.
        assertTrue(server.headImageUrl(USER), server.headImageUrl(USER).startsWith(server.url() + "/upload/avatar/"));
        idleUntil(() -> server.headImageUrl(USER).equals(WDFragment.resp_user_info.headImageUrl));

        String first = server.headImageUrl(USER);
        // The album answer is a file URI, so the picture is first written as a JPEG into the cache
        // dir.
        File file = new File(info.getCacheDir(), "album.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The popup's view is used again without reopening the popup; any change from the first
        // URL shows that the second upload happened.
        info.pop_changeUserHeadImg.getContentView().findViewById(R.id.tv_select_photo).performClick();
        Intent album = shadowOf(info).getNextStartedActivityForResult().intent;
        shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idleUntil(() -> !server.headImageUrl(USER).equals(first));
    }

    @Test
    public void nicknameIsRequiredThenSavedAndShown() {
        UserInfoActivity info = userInfo();
        info.findViewById(R.id.layout_setNickName).performClick();
        UserSetNickNameActivity nick = Robolectric.buildActivity(UserSetNickNameActivity.class,
                next(info, UserSetNickNameActivity.class)).setup().get();
        // An empty nickname is refused with a toast.
        clickShows(nick, R.id.bt_ok, "请输入昵称.");
        type(nick, R.id.et_nickName, "新昵称");
        nick.findViewById(R.id.bt_ok).performClick();
        // Saving finishes the screen. The server then holds the name, and the profile screen shows
        // it.
        idleUntil(nick::isFinishing);
        assertEquals("新昵称", server.userName(USER));
        idleUntil(() -> text(info, R.id.tv_name).equals("新昵称"));
    }
}
