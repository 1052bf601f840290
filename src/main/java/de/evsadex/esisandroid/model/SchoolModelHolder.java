/*
 * Holds the accounts of one school together with its loaded model info, and notifies Observable
 * observers whenever the load state changes. A holder starts NotLoaded. startLoading moves it to
 * Loading, then either loadSchoolModel moves it to Loaded with the info and up to three visible
 * messages, or failWith moves it to Error and drops the info and messages. These three calls each
 * mark the object changed before notifying, because Observable delivers nothing without
 * setChanged. Changing the account list through mergeUserInfos or setUserInfos sends no
 * notification.
 */
package de.evsadex.esisandroid.model;

import de.evsadex.esisandroid.model.networking.ApiError;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Observable;

public final class SchoolModelHolder extends Observable {
    private SchoolModelInfo schoolModelInfo;
    private List<Account> userInfos;
    private String schoolId;
    private String loginToken;
    private LoadState state;
    private ApiError error;
    private List<MessageModel> messages;

    public SchoolModelHolder(Account userInfo) {
        Intrinsics.checkParameterIsNotNull(userInfo, "userInfo");

        userInfos = kotlin.collections.CollectionsKt.listOf(userInfo);
        schoolId = userInfo.getHost();
        loginToken = userInfo.getHost();
        state = LoadState.NotLoaded;
        // getError returns Connection from construction on, even while the state is not Error,
        // until failWith stores another value.
        error = ApiError.Connection;
        messages = kotlin.collections.CollectionsKt.emptyList();
    }

    public final void mergeUserInfos(Account userInfo) {
        Intrinsics.checkParameterIsNotNull(userInfo, "userInfo");
        // Builds a new list with the account appended at the end; no equality check is made, so an
        // account already present is added a second time.
        userInfos = kotlin.collections.CollectionsKt.plus(userInfos, kotlin.collections.CollectionsKt.listOf(userInfo));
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

    public final void setUserInfos(Account userInfo) {
        Intrinsics.checkParameterIsNotNull(userInfo, "userInfo");

        userInfos = kotlin.collections.CollectionsKt.listOf(userInfo);
    }

    public final void failWith(ApiError error) {
        Intrinsics.checkParameterIsNotNull(error, "error");
        state = LoadState.Error;
        schoolModelInfo = null;
        this.error = error;
        messages = kotlin.collections.CollectionsKt.emptyList();

        setChanged();
        notifyObservers();
    }

    public final void loadSchoolModel(SchoolModelInfo info, MainModel mainModel) {
        Intrinsics.checkParameterIsNotNull(info, "info");
        Intrinsics.checkParameterIsNotNull(mainModel, "mainModel");
        state = LoadState.Loaded;
        schoolModelInfo = info;
        Collection<MessageModel> visibleMessages = new ArrayList<>();
        for (MessageModel message : info.getMessages()) {
            // skip messages that are dismissible and already dismissed for this model
            if (!(message.isHiddenForMain(mainModel) && message.isHiddenByDocument(mainModel))) {
                visibleMessages.add(message);
            }
        }
        // Keeps the first three visible messages in their original order; for example five visible
        // messages yield the first three, and one visible message yields a list of one.
        messages = kotlin.collections.CollectionsKt.take(visibleMessages, 3);

        setChanged();
        notifyObservers();
    }

    public final void startLoading() {
        state = LoadState.Loading;
        // getSchoolModelInfo returns null while loading, but the previous messages list is kept
        // until the load succeeds or fails.
        schoolModelInfo = null;

        setChanged();
        notifyObservers();
    }

}
