/*
 * Draws an animated voice waveform: 20 stacked sine paths across the width, shaped to zero at both
 * ends, with an optional horizontal middle bar. setVolume raises a target amplitude. At most once
 * per refreshInterval, onDraw advances the phase and grows the amplitude toward that target, or
 * decays it to a floor of 10. Each onDraw ends with postInvalidate, so it redraws continuously
 * until stop sets isStop.
 */
package com.baidu.baidutranslate.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.baidutranslate.common.R;

import java.util.ArrayList;
import java.util.List;

public class VoiceLineView extends View {
  //线条画笔
  private Paint wavePaint, middlePaint;

  // 中线画笔颜色
  private int middleLineColor = Color.WHITE;

  // 中线高度
  private float middleLineHeight = 4;

  // 灵敏度
  private int sensibility = 4;

  // 音量最大幅值
  private float maxVolume = 100f;

  // 声音每次偏移量
  private float phase = 0;

  // 当前是否存在音量输入
  private boolean isVolumeActive = false;

  // 振幅
  private float amplitude = 10;

  // view中每隔n个像素画一个点
  private int fineness = 1;

  // 当前音量大小
  private float volume = 1;

  // 上次刷新时刻
  private long refreshTime = 0;

  // 刷新间隔
  private int refreshInterval = 90;

  // 多层画线
  List<Path> wavePaths = null;

  // 停止绘制
  private boolean isStop = false;

  public VoiceLineView(Context context, AttributeSet attrs) {
    super(context, attrs);
    readAttributes(context, attrs);
  }

  public VoiceLineView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    readAttributes(context, attrs);
  }

  private void readAttributes(Context context, AttributeSet attrs) {
    TypedArray a = context.obtainStyledAttributes(attrs,
        R.styleable.VoiceLineView);
    int voiceLineColor = a.getColor(R.styleable.VoiceLineView_voiceLine,
        Color.BLACK);
    maxVolume = a
        .getFloat(R.styleable.VoiceLineView_maxVolume, 100);
    sensibility = a.getInt(R.styleable.VoiceLineView_sensibility, 4);
    middleLineColor = a.getColor(R.styleable.VoiceLineView_middleLine,
        Color.WHITE);
    middleLineHeight = a.getDimension(
        R.styleable.VoiceLineView_middleLineHeight, 4);
    refreshInterval = a.getInt(R.styleable.VoiceLineView_lineSpeed, 90);
    fineness = a.getInt(R.styleable.VoiceLineView_fineness, 1);
    // Allocated once here and reset on every frame, so onDraw creates no new paths.
    wavePaths = new ArrayList<>(20);
    for (int i = 0; i < 20; ++i) {
      wavePaths.add(new Path());
    }
    a.recycle();
    // 中线
    middlePaint = new Paint();
    middlePaint.setColor(middleLineColor);
    middlePaint.setAntiAlias(true);
    // 空心曲线
    wavePaint = new Paint();
    wavePaint.setColor(voiceLineColor);
    wavePaint.setAntiAlias(true);
    wavePaint.setStyle(Paint.Style.STROKE);
    wavePaint.setStrokeWidth(2);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    if (isStop) {
      return;
    }

    // Opaque white is -1 as an int, so with the default white color the middle bar is not drawn.
    if (middleLineColor != -1) {
      // 有中线才画
      // 矩形里面居中的线条
      canvas.save();
      RectF rectF = new RectF(0, getHeight() / 2f - middleLineHeight / 2,
          getWidth(), getHeight() / 2f + middleLineHeight / 2);
      canvas.drawRect(rectF, middlePaint);
      canvas.restore();
    }

    // 计算振幅等
    if (refreshTime == 0 || System.currentTimeMillis() - refreshTime > refreshInterval) {
      refreshTime = System.currentTimeMillis();
      phase += 1.5;
      if (amplitude < volume && isVolumeActive) {
        // With height 600, growth is 20 per step; decay is 20 above 20, 10 between 10 and 20, and
        // the amplitude is held at 10 once it reaches 10 or less.
        amplitude += getHeight() / 30f;
      } else {
        isVolumeActive = false;
        if (amplitude <= 10) {
          amplitude = 10;
        } else if (amplitude < getHeight() / 30) {
          amplitude -= getHeight() / 60f;
        } else {
          amplitude -= getHeight() / 30f;
        }
      }
    }

    // 画图
    canvas.save();
    int mid = getHeight() / 2;
    // 初始化wavePath
    for (int i = 0; i < wavePaths.size(); ++i) {
      wavePaths.get(i).reset();
      wavePaths.get(i).moveTo(getWidth(), getHeight() / 2f);
    }
    float x, y;
    for (x = getWidth() - 1; x >= 0; x -= fineness) {
      // endValue 两端点为0
      float endValue = 4 * amplitude * x / getWidth() - 4
          * amplitude * x * x / getWidth() / getWidth();
      for (int i = 1; i <= wavePaths.size(); ++i) {
        // x is treated as degrees, and each path is shifted by 1.22^i degrees so the lines fan out
        // slightly.
        y = (float) Math.sin((x - Math.pow(1.22, i)) * Math.PI / 180 - phase) * endValue;
        // The vertical scale is (2i − 15)/20: path 1 uses −0.65, so it is inverted, and path 20
        // uses 1.25.
        wavePaths.get(i - 1).lineTo(x, 2 * i * y / wavePaths.size() - 15 * y / wavePaths.size() + mid);
      }
    }
    for (int i = 0; i < wavePaths.size(); ++i) {
      if (i == wavePaths.size() - 1) {
        wavePaint.setAlpha(255);
      } else {
        // Alpha is i·130/20, so path 0 gets 0 and is skipped, path 1 gets 6, path 18 gets 117; the
        // last path is fully opaque.
        wavePaint.setAlpha((i * 130) / wavePaths.size());
      }
      if (wavePaint.getAlpha() > 0) {
        canvas.drawPath(wavePaths.get(i), wavePaint);
      }
    }
    canvas.restore();
    // Schedules the next frame; once isStop is set, onDraw returns before this line and the loop
    // ends.
    postInvalidate();
  }

  public void setVolume(int volume) {
    // With defaults the threshold is 100·4/25 = 16; volume 50 at height 300 sets the target to
    // 300·50/2/100 = 75 px.
    if (volume > maxVolume * sensibility / 25) {
      isVolumeActive = true;
      this.volume = getHeight() * volume / 2f / maxVolume;
    }
  }

  public final void stop() {
    // Nothing in this class clears the flag, so drawing stays off from the next frame on.
    isStop = true;
  }
}
