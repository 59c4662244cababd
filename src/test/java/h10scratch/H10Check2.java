package h10scratch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import app.core.service.ServiceLocator;
import com.duowan.makefriends.calnelix.comment.ICommentDelNotify;
import com.duowan.makefriends.common.ui.dialog.CommonConfirmDialog;
import com.duowan.makefriends.qymoment.comment.dialog.CommentMenuDialog;
import com.duowan.makefriends.qymomentstub.MusicEmptyHostActivity;
import com.duowan.makefriends.qymoment.viewmodel.QyAddMomentBottomBarViewModel;
import com.duowan.xunyou.R;
import com.hydra.Hydra;
import app.base.core.framework.viewmodel.ViewModelHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class H10Check2 {
    @Test
    public void menu() throws Exception {
        MusicEmptyHostActivity a = Robolectric.buildActivity(MusicEmptyHostActivity.class).setup().get();
        final long[] deleted = {0};
        ServiceLocator.register(new ICommentDelNotify() {
            public void notifyCommentDel(long commentId) { deleted[0] = commentId; }
            public void notifyReplyDel(long c, long r, long u, long m) { }
        });
        CommentMenuDialog d = new CommentMenuDialog();
        d.setUserId(5L);
        d.setCommentId(77L);
        d.setMenuMode(d.getModeOther());
        d.show(a.getSupportFragmentManager(), "m");
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("H10 dialog view=" + (d.getView() != null) + " follow=" + ((TextView) d.getView().findViewById(R.id.follow)).getText());
        d.deletedMoment();
        shadowOf(Looper.getMainLooper()).idle();
        CommonConfirmDialog c = (CommonConfirmDialog) a.getSupportFragmentManager().findFragmentByTag("CommonConfirmDialog");
        System.out.println("H10 confirm=" + c);
        c.getView().findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("H10 sent=" + Hydra.hydra().sent);
        QyAddMomentBottomBarViewModel vm = ViewModelHelper.getViewModel(a, QyAddMomentBottomBarViewModel.class);
        vm.startRecord();
        vm.stopRecord(false);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("H10 recordId=" + vm.getRecordId() + " result=" + vm.getRecordResult().getValue() + " err=" + vm.getRecordError().getValue());
    }
}
