package de.evsadex.esisandroid.model;

import de.evsadex.esisandroid.model.networking.ApiError;
import g.y.d.o;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Observable;

/**
 * Holds one school's loaded state for one or more accounts and notifies observers when the load
 * state changes; schoolId and loginToken are fixed from the first account.
 */
public final class SchoolModelHolder extends Observable {
    private SchoolModelInfo schoolModelInfo;
    private List<Account> userInfos;
    private String schoolId;
    private String loginToken;
    private LoadState state;
    private ApiError error;
    private List<MessageModel> messages;

    public SchoolModelHolder(Account userInfo) {
        o.c(userInfo, "userInfo");

        // Starts with a one-element list holding the given account.
        userInfos = g.t.h_2.b(userInfo);
        schoolId = userInfo.getSchoolId();
        loginToken = userInfo.getLoginToken();
        state = LoadState.NotLoaded;
        // Error is preset so getError never returns null, even before any failure.
        error = ApiError.Connection;
        messages = g.t.h_2.c();
    }

    public final void mergeUserInfos(Account userInfo) {
        o.c(userInfo, "userInfo");
        // Appends by building a new list rather than mutating the old one; duplicates are not
        // filtered.
        userInfos = g.t.h_2.D(userInfos, g.t.h_2.b(userInfo));
    }

    public final ApiError getError() {
        return error;
    }

    public final List<MessageModel> getMessages() {
        return messages;
    }

    public final SchoolModelInfo getSchoolModelInfo() {
        return schoolModelInfo;
    }

    public final String getLoginToken() {
        return loginToken;
    }

    public final String getSchoolId() {
        return schoolId;
    }

    public final LoadState getState() {
        return state;
    }

    public final List<Account> getUserInfos() {
        return userInfos;
    }

    /**
     * Replaces all merged accounts with this single one; schoolId and loginToken are left
     * unchanged.
     */
    public final void setUserInfos(Account userInfo) {
        o.c(userInfo, "userInfo");

        userInfos = g.t.h_2.b(userInfo);
    }

    /**
     * Clears the loaded info and messages so observers never see stale data alongside the Error
     * state.
     */
    public final void failWith(ApiError error) {
        o.c(error, "error");
        state = LoadState.Error;
        schoolModelInfo = null;
        this.error = error;
        messages = g.t.h_2.c();

        // setChanged must come first, or Observable ignores notifyObservers.
        setChanged();
        notifyObservers();
    }

    /**
     * Stores the info and keeps only messages that are not both dismissible and dismissed, then
     * notifies.
     */
    public final void loadSchoolModel(SchoolModelInfo info, MainModel mainModel) {
        o.c(info, "info");
        o.c(mainModel, "mainModel");
        state = LoadState.Loaded;
        schoolModelInfo = info;
        Collection<MessageModel> visibleMessages = new ArrayList<>();
        for (MessageModel message : info.getMessages()) {
            // skip messages that are dismissible and already dismissed for this model
            if (!(message.isDismissible(mainModel) && message.isDismissed(mainModel))) {
                visibleMessages.add(message);
            }
        }
        // Caps the visible messages at three, keeping list order; for example, five visible
        // messages leave the first three.
        messages = g.t.h_2.G(visibleMessages, 3);

        setChanged();
        notifyObservers();
    }

    /**
     * Drops the old info but keeps messages and error until the load ends.
     */
    public final void startLoading() {
        state = LoadState.Loading;
        schoolModelInfo = null;

        setChanged();
        notifyObservers();
    }

}
