/*
 * Models one row of a scrolling wheel picker. It keeps a vertical offset and a rectangle that
 * spans the full width and one row height; adjust moves it by a relative amount and setStartY
 * places it at an absolute position. onDraw centers the text in that rectangle and highlights it
 * when it matches the entry picked by WheelView's static select index into WheelView.lists.
 */
package com.quanetia.ngclock.entity;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

public class WheelItem {
    // 控件宽高
    private int width, height;
    // wheelItem的Rect
    private RectF mRectF = new RectF();
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // item上下起始坐标
    private float startY;
    // item的文本和文字大小
    private String text;
    private int fontSize, fontColor;

    public WheelItem(float startY, int width, int height, int fontColor, int fontSize, String text) {
        this.startY = startY;
        this.width = width;
        this.height = height;
        this.fontColor = fontColor;
        this.fontSize = fontSize;
        this.text = text;
        // adjust(0) builds the initial rectangle from startY without moving the row.
        adjust(0);

    }

    // 刷新item的显示
    public void adjust(float delta) {
        // Example: startY 100, height 40 and delta -15 give a rectangle from top 85 to bottom 125.
        startY += delta;

        mRectF.left = 0;
        mRectF.top = startY;
        mRectF.right = width;
        mRectF.bottom = startY + height;

    }

    public float getStartY() {
        return startY;
    }

    public void setStartY(float startY) {
        this.startY = startY;

        mRectF.left = 0;
        mRectF.top = startY;
        mRectF.right = width;
        mRectF.bottom = startY + height;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void onDraw(Canvas canvas) {
        //画文字
        mPaint.setTextSize(fontSize);
        mPaint.setColor(fontColor);
        Log.d("select11", "===" + WheelView.select);
        //绘制文字的起始坐标
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        // For metrics top -30 and bottom 8, dy = 38 / 2 - 8 = 11, so the baseline sits 11 px below
        // the row center and the glyph box (center - 19 to center + 19) is centered on the row.
        float dy = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        int start_y = (int) (mRectF.centerY() + dy);


        Log.d("item==", "select=" + WheelView.select + "list.get==" + (String) WheelView.lists.get(WheelView.select));
        // 当前item的文本与选中条目相同时高亮显示
        if (this.text.equals(WheelView.lists.get(WheelView.select))) {
            mPaint.setTextSize(45);
            mPaint.setFakeBoldText(true);
            mPaint.setColor(Color.parseColor("#325D9C"));
            // Subtracting half the measured width from centerX centers the text horizontally at
            // the size just set.
            canvas.drawText(text, mRectF.centerX() - mPaint.measureText(text) / 2, start_y, mPaint);
        } else {
            mPaint.setTextSize(fontSize);
            mPaint.setFakeBoldText(false);
            mPaint.setColor(fontColor);
            canvas.drawText(text, mRectF.centerX() - mPaint.measureText(text) / 2, start_y, mPaint);
        }
    }
}
