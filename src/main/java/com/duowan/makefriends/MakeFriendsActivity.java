package com.duowan.makefriends;

import androidx.appcompat.app.AppCompatActivity;

import app.context.AppContextHolder;

/** The app's base screen: hands out the app-wide models. */
public class MakeFriendsActivity extends AppCompatActivity {

    public <T> T getModel(Class<T> modelClass) {
        return AppContextHolder.get().getModel(modelClass);
    }

    /** A white status bar with dark icons (API 23 and up). */
    public void whiteStatusBarColor() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(android.graphics.Color.WHITE);
            getWindow().getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
