/*
 * Plain holder for one sticker's saved state, with public fields and getter and setter pairs and
 * no logic of its own, so values are whatever callers put in. type has a getter but no setter, so
 * it can only be written through its public field.
 */
package com.lorranex.baby.pics;

/**
 * What a sticker of a saved design keeps: its place, size, drawable, colour, opacity and turn.
 */
public class ComponentInfo {
    public float posX, posY, rotation, yRotation;
    /**
     * unlocked is an int, not a boolean. Neither it nor opacity or color is checked against any
     * range here.
     */
    public int width, height, color, opacity, unlocked, leftMargin, topMargin;
    /**
     * drawableId is kept as a String, not as a resource int. Both strings stay null until
     * something sets them.
     */
    public String drawableId, type;

    public float getPosX() {
        return posX;
    }

    public void setPosX(float posX) {
        this.posX = posX;
    }

    public float getPosY() {
        return posY;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(String drawableId) {
        this.drawableId = drawableId;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getYRotation() {
        return yRotation;
    }

    public void setYRotation(float yRotation) {
        this.yRotation = yRotation;
    }

    public int getUnlocked() {
        return unlocked;
    }

    public void setUnlocked(int unlocked) {
        this.unlocked = unlocked;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public String getType() {
        return type;
    }
}
