package com.lorranex.baby.pics;

// How one ImageRequestBuilder request is shown.
public class RequestSettings {
    public float sizeMultiplier = 1f;
    public boolean animate = true;
    public boolean centerCrop;
    public int placeholderId;
    public int errorId;
}
