package com.renvevel.aiproforremote.fragment;

/**
 * The video page of the favourites under the name the camera-list adapters use for it.
 */
public class PreviewVideoTitle extends CollectLocalVideo {
}
