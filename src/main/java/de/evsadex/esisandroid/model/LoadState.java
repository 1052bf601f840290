/*
 * Lists the four stages a school model's loading can be in.
 */
package de.evsadex.esisandroid.model;

public enum LoadState {
    NotLoaded, Loading, Loaded, Error;

}
