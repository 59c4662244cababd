// Stand-in for the UriGo router: opens a uri by starting an ACTION_VIEW intent for it when a screen takes it, and keeps each uri in `opened`.
package net.urigo.runtime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class UriGo {
    public static final List<String> opened = new CopyOnWriteArrayList<>();

    private UriGo() {
    }

    public static boolean 婍(String uri, Context context) {
        opened.add(uri);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
