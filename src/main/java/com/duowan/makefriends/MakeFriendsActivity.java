package com.duowan.makefriends;

import androidx.core.app.ComponentActivity;

import app.context.AppContextHolder;

/** The app's base screen: hands out the app-wide models. */
public class MakeFriendsActivity extends ComponentActivity {

    public <T> T getModel(Class<T> modelClass) {
        return AppContextHolder.get().getModel(modelClass);
    }
}
