package h10scratch;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.core.service.ServiceLocator;
import com.duowan.makefriends.common.provider.app.IMediaFileScanner;
import com.duowan.makefriends.music.api.ISongListApi;
import com.duowan.makefriends.music.component.MusicRootActivity;
import com.duowan.makefriends.qymoment.api.callback.MomentCallbacks;
import com.duowan.makefriends.qymomentstub.LocalMusicActivity;
import com.duowan.makefriends.qymomentstub.SimpleFriendListActivity;
import com.duowan.makefriends.qymomentstub.MusicEmptyHostActivity;
import com.duowan.xunyou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class H10Check {
    @Test
    public void music() throws Exception {
        ActivityController<MusicRootActivity> c = Robolectric.buildActivity(MusicRootActivity.class).setup();
        MusicRootActivity a = c.get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("H10 bar text=" + ((TextView) a.findViewById(R.id.tv_playing_song_name)).getText());
        a.findViewById(R.id.iv_music_add_song).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        System.out.println("H10 next=" + next.getComponent().getClassName() + " req=" + next.getIntExtra("localMusicReqId", -1));
        LocalMusicActivity lm = Robolectric.buildActivity(LocalMusicActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("H10 empty visible=" + (lm.findViewById(R.id.music_empty_view).getVisibility() == View.VISIBLE));
        File f = new File(lm.getCacheDir(), "a.mp3");
        new FileOutputStream(f).close();
        ServiceLocator.callback(MomentCallbacks.UserSelectLocalMusicEvent.class).onUserSelectLocalMusic(new IMediaFileScanner.Music(f.getPath(), "song a", 1000, 60000));
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("H10 finishing=" + lm.isFinishing() + " songs=" + ServiceLocator.get(ISongListApi.class).getSongList().getValue());
        Robolectric.buildActivity(SimpleFriendListActivity.class).setup();
        Robolectric.buildActivity(MusicEmptyHostActivity.class).setup();
        c.destroy();
    }
}
