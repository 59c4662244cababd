package t14scratch;

import android.media.MediaPlayer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class T14Scratch {
    @Test
    public void q() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "s.mp3");
        file.createNewFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        com.duowan.makefriends.music.api.IMusicPlayApi m = app.core.service.ServiceLocator.get(com.duowan.makefriends.music.api.IMusicPlayApi.class);
        m.play(file.getPath());
        System.out.println("T14 state " + m.getPlayingSong().getValue());
        for (org.robolectric.shadows.ShadowLog.LogItem i : org.robolectric.shadows.ShadowLog.getLogs()) if (i.msg != null && i.msg.contains("play")) System.out.println("T14 log " + i.msg + " " + i.throwable);
        try {
            MediaPlayer p = new MediaPlayer();
            p.setDataSource(file.getPath());
            System.out.println("T14 a");
            p.setVolume(1f, 1f);
            p.setOnCompletionListener(mp -> {});
            p.prepare();
            System.out.println("T14 b");
            p.start();
            System.out.println("T14 c " + p.isPlaying());
        } catch (Throwable t) { System.out.println("T14 ex"); t.printStackTrace(System.out); }
    }
}
