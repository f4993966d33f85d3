/*
 * Bridges React Native props for the vision map component to a TRCTVisionView and to the
 * SweeperMapStateManager singleton. Each @ReactProp setter does one of two things. It checks a
 * ReadableMap or ReadableArray and hands the view plain PointF or PointInfo values, or it forwards
 * data keyed by map id, such as virtual walls, regions and colours, to SweeperMapStateManager.
 * Icon props decode a bundled drawable when the URL is empty; otherwise they fetch the image
 * through Fresco and apply it from a callback. The history path needs both the radius and the
 * history data, which are kept in manager fields, and buildHistoryPath builds it off the UI
 * thread.
 */
package com.calverex.smart.rnplugin.trctvisionmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.graphics.PointF;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.calverex.reactnativesweeper.bean.PointInfo;
import com.calverex.reactnativesweeper.manager.SweeperMapStateManager;
import com.calverex.reactnativesweeper.view.visionmap.TRCTVisionView;
import com.calverex.reactnativesweeper.view.visionmap.VisionHistoryPointParse;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.asynclib.Async;
import com.calverex.smart.asynclib.rx.functions.Call;
import com.calverex.smart.asynclib.rx.observers.Finish;
import com.calverex.smart.asynclib.schedulers.ThreadEnv;

import java.util.ArrayList;
import java.util.List;

/**
 * One manager instance serves every view it creates, so mDia and mHistoryDataList belong to the
 * manager rather than to a single view.
 */
public class TRCTVisionMap extends SimpleViewManager<TRCTVisionView> implements ITRCTVisionMapSpec<TRCTVisionView> {

  private final static String TAG = "TRCTVisionMapViewManager";

  /**
   * Fallback used by both the virtual area colour and the virtual wall colour when the prop is
   * empty.
   */
  private static final String DEFAULT_VIRTUAL_COLOR = "#80F5A623";
  /**
   * Fallback for the sweep region colour when the prop is empty.
   */
  private static final String DEFAULT_SWEEP_COLOR = "#3DFFFFFF";

  /**
   * Twice the radius after PixelUtil.d. It stays 0 until setRadius runs, and buildHistoryPath does
   * nothing while it is 0 or negative.
   */
  private float mDia;
  /**
   * Last history points from setHistoryData. It stays null until the first non-null array arrives,
   * and buildHistoryPath does nothing while it is null.
   */
  private List<PointInfo> mHistoryDataList;

  @Override
  public String getName() {
    // The JS side refers to the component by this string, which differs from the class name.
    return "TYRCTVisionMap";
  }

  @Override
  public TRCTVisionView createViewInstance(ThemedReactContext c) {
    // A new view is made for each instance; per-view state lives in the view or in
    // SweeperMapStateManager under its map id, while the history inputs stay in this manager.
    return new TRCTVisionView(c);
  }

  /**
   * 设置地图高度
   */
  @ReactProp(name = "height")
  @Override
  public void setHeight(TRCTVisionView view, float height) {
    // Only the value and its PixelUtil.d form are passed to L.d; the view's size is not changed
    // here.
    L.d(TAG, "setHeight = " + height + " px=" + (int) PixelUtil.d(height));

  }

  /**
   * 设置地图宽度
   */
  @ReactProp(name = "width")
  @Override
  public void setWidth(TRCTVisionView view, float width) {
    // As in setHeight, the view is left untouched.
    L.d(TAG, "setWidth = " + width + " px=" + (int) PixelUtil.d(width));

  }

  /**
   * 设置半径
   */
  @ReactProp(name = "radius")
  @Override
  public void setRadius(TRCTVisionView view, float radius) {
    float px = PixelUtil.d(radius);
    // setRadius and setHistoryData both trigger buildHistoryPath, so the path is built whichever
    // of the two props arrives last. For example, if PixelUtil.d(5) returns 15, mDia becomes 30.
    mDia = px * 2;
    view.setRadius(px);
    buildHistoryPath(view);
    L.i(TAG, "setRadius is called =" + radius + " px=" + px);

  }

  /**
   * 设置最大放大比例
   */
  @ReactProp(name = "maxZoomScale")
  @Override
  public void setMaxZoomScale(TRCTVisionView view, float maxZoomScale) {
    // Values of 1 or less, e.g. 0.5, are ignored and the view keeps its previous maximum.
    if (maxZoomScale > 1) {
      view.setMaxScale(maxZoomScale);
    }

  }

  /**
   * 底座图标
   */
  @ReactProp(name = "pileIcon")
  @Override
  public void setPileIcon(final TRCTVisionView view, String url) {
    // An empty or null URL uses the bundled panel_pile drawable; any other URL is requested
    // through Fresco.
    if (TextUtils.isEmpty(url)) {
      view.setPileIcon(BitmapFactory.decodeResource(view.getResources(), R.drawable.panel_pile));
    } else {
      ImageRequest imageRequest = ImageRequestBuilder.y(Uri.parse(url))
              .Q(RotationOptions.d())
              .a();

      final DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.a().k(imageRequest, this);
      // The view is updated only when dataSource.e() holds and a bitmap arrived, and the source is
      // closed only in that branch.
      dataSource.b(new BaseBitmapDataSubscriber() {
                     @Override
                     public void onNewResultImpl(@Nullable Bitmap bitmap) {
                       if (dataSource.e() && bitmap != null) {
                         view.setPileIcon(Bitmap.createBitmap(bitmap));
                         dataSource.close();
                       }
                     }

                     @Override
                     public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                       // On failure the source is closed and the pile icon stays as it was; unlike
                       // setAppointIcon, no bundled fallback is applied.
                       if (dataSource != null) {
                         dataSource.close();
                       }
                     }
                   }, CallerThreadExecutor.
              a());
    }
  }

  @ReactProp(name = "currentPos")
  @Override
  public void setCurrentPos(TRCTVisionView view, ReadableMap position) {
  }

  @ReactProp(name = "localData")
  @Override
  public void setLocalData(TRCTVisionView view, ReadableArray data) {
  }

  /**
   * 小车 icon
   */
  @ReactProp(name = "markerIcon")
  @Override
  public void setMarkerIcon(final TRCTVisionView view, String url) {
    // Same fetch pattern as setPileIcon, with panel_current as the bundled default; a failed fetch
    // leaves the marker icon unchanged.
    if (TextUtils.isEmpty(url)) {
      view.setMarkerIcon(BitmapFactory.decodeResource(view.getResources(), R.drawable.panel_current));
    } else {
      ImageRequest imageRequest = ImageRequestBuilder.y(Uri.parse(url))
              .Q(RotationOptions.d())
              .a();
      final DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.a().k(imageRequest, this);
      dataSource.b(new BaseBitmapDataSubscriber() {
                     @Override
                     public void onNewResultImpl(@Nullable Bitmap bitmap) {
                       if (dataSource.e() && bitmap != null) {
                         view.setMarkerIcon(Bitmap.createBitmap(bitmap));
                         dataSource.close();
                       }
                     }

                     @Override
                     public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                       if (dataSource != null) {
                         dataSource.close();
                       }
                     }
                   }, CallerThreadExecutor.
              a());
    }

  }

  /**
   * 小车初始位置icon
   */
  @ReactProp(name = "initialIcon")
  @Override
  public void setInitialIcon(final TRCTVisionView view, String url) {
    // Same fetch pattern as setPileIcon, with panel_init_icon as the bundled default.
    if (TextUtils.isEmpty(url)) {
      view.setInitPositionIcon(BitmapFactory.decodeResource(view.getResources(), R.drawable.panel_init_icon));
    } else {
      ImageRequest imageRequest = ImageRequestBuilder.y(Uri.parse(url))
              .Q(RotationOptions.d())
              .a();

      final DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.a().k(imageRequest, this);
      dataSource.b(new BaseBitmapDataSubscriber() {
                     @Override
                     public void onNewResultImpl(@Nullable Bitmap bitmap) {
                       if (dataSource.e() && bitmap != null) {
                         view.setInitPositionIcon(Bitmap.createBitmap(bitmap));
                         dataSource.close();
                       }
                     }

                     @Override
                     public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                       if (dataSource != null) {
                         dataSource.close();
                       }
                     }
                   }, CallerThreadExecutor.
              a());
    }
  }

  /**
   * 小车初始位置 xy 坐标
   */
  @ReactProp(name = "initialPos")
  @Override
  public void setInitialPos(TRCTVisionView view, ReadableMap initialPos) {
    // There are three outcomes. A null map does nothing; a map lacking x or y clears the initial
    // position; x and y present but either one null logs and keeps the current position. For
    // example, {x: 3.5, y: 7} sets PointF(3.5, 7).
    if (initialPos == null) {
      return;
    }
    if (initialPos.hasKey("x") && initialPos.hasKey("y")) {
      if (initialPos.getDynamic("x").isNull() || initialPos.getDynamic("y").isNull()) {
        L.e(TAG, "setStartPos  x  y is null ");
        return;
      }
      double x = initialPos.getDouble("x");
      double y = initialPos.getDouble("y");
      view.setInitPosition(new PointF((float) x, (float) y));
    } else {
      L.w(TAG, "setStartPos  Point empty  so do clear");
      view.setInitPosition(null);
    }

  }

  /**
   * 充电桩位置坐标
   */
  @ReactProp(name = "pilePosition")
  @Override
  public void setPilePosition(TRCTVisionView view, ReadableMap position) {
    // Same three-way handling as setInitialPos, applied to the pile position.
    if (position == null) {
      return;
    }

    if (position.hasKey("x") && position.hasKey("y")) {
      if (position.getDynamic("x").isNull() || position.getDynamic("y").isNull()) {
        L.e(TAG, "setPilePos  x  y is null ");
        return;
      }
      double x = position.getDouble("x");
      double y = position.getDouble("y");
      view.setPilePosition(new PointF((float) x, (float) y));
    } else {
      L.w(TAG, "setPilePos  Point empty  so do clear");
      view.setPilePosition(null);
    }
  }

  /**
   * 历史路径数据
   */
  @ReactProp(name = "historyData")
  @Override
  public void setHistoryData(final TRCTVisionView view, ReadableArray data) {
    if (data == null) {
      return;
    }
    L.i(TAG, "setHistoryData is called =" + data.size() + "   data:" + data);
    List<PointInfo> listValue = new ArrayList<>();
    // Every entry is read without key checks; x and y are read as ints and color as a string.
    for (int i = 0; i < data.size(); i++) {
      ReadableMap map = data.getMap(i);
      listValue.add(new PointInfo(map.getInt("x"), map.getInt("y"), map.getString("color")));
    }
    // Stored before buildHistoryPath runs so the background build reads the new list; the field is
    // replaced, not merged.
    mHistoryDataList = listValue;
    buildHistoryPath(view);

  }

  @ReactProp(name = "appointData")
  @Override
  public void setAppointData(TRCTVisionView view, ReadableArray data) {
    if (data == null) {
      return;
    }
    L.i(TAG, "setAppointData is called data size=" + data.size());
    // Only the last entry holding both x and y is kept; e.g. [{x:1,y:2},{x:3,y:4}] yields (3,4).
    // If no entry has both, null is passed to drawAppointView.
    PointF appointPf = null;
    for (int i = 0; i < data.size(); i++) {
      ReadableMap map = data.getMap(i);
      if (map.hasKey("x") && map.hasKey("y")) {
        double x = map.getDouble("x");
        double y = map.getDouble("y");
        appointPf = new PointF((float) x, (float) y);
      }
    }
    SweeperMapStateManager.getInstance().drawAppointView(view.getMapId(), appointPf);
  }

  @ReactProp(name = "appointIcon")
  @Override
  public void setAppointIcon(final TRCTVisionView view, String unicode) {
    // The appoint icon is held by SweeperMapStateManager rather than by the view; empty input uses
    // panel_appoint.
    if (TextUtils.isEmpty(unicode)) {
      SweeperMapStateManager.getInstance().setAppointIcon(BitmapFactory.decodeResource(view.getResources(), R.drawable.panel_appoint));
    } else {
      ImageRequest imageRequest = ImageRequestBuilder.y(Uri.parse(unicode))
              .Q(RotationOptions.d())
              .a();
      final DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.a().k(imageRequest, this);
      dataSource.b(new BaseBitmapDataSubscriber() {
        @Override
        public void onNewResultImpl(@Nullable Bitmap bitmap) {
          if (dataSource.e() && bitmap != null) {
            SweeperMapStateManager.getInstance().setAppointIcon(Bitmap.createBitmap(bitmap));
            dataSource.close();
          }
        }

        @Override
        public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
          if (dataSource != null) {
            dataSource.close();
          }
          // A failed fetch falls back to the bundled panel_appoint icon, so a bad URL still leaves
          // an icon set.
          SweeperMapStateManager.getInstance().setAppointIcon(BitmapFactory.decodeResource(view.getResources(), R.drawable.panel_appoint));
        }
      }, CallerThreadExecutor.a());

    }
  }

  /**
   * 路径数据
   */
  @ReactProp(name = "pathData")
  @Override
  public void setPathData(TRCTVisionView view, ReadableArray data) {
    if (data == null) {
      return;
    }
    // The array's string form is parsed by fastjson into PointInfo objects. A null result becomes
    // an empty list, so drawPath always receives a list.
    List<PointInfo> listValue = JSON.parseArray(data.toString(), PointInfo.class);
    if (listValue == null) {
      listValue = new ArrayList<>();
    }
    L.d(TAG, "setPathList size=" + listValue.size() + " data:" + data.toString());
    view.drawPath(listValue);

  }

  /**
   * 路径宽度
   */
  @ReactProp(name = "pathWidth")
  @Override
  public void setPathWidth(TRCTVisionView view, float pathWidth) {
    // The width passes through PixelUtil.d before reaching the view, as historyWidth does;
    // globalWidth does not.
    float origin = PixelUtil.d(pathWidth);
    view.setPathWidth(origin);
    L.d(TAG, "pathWidth :" + pathWidth + "  realPath:" + origin);

  }

  /**
   * 历史路径宽度
   */
  @ReactProp(name = "historyWidth")
  @Override
  public void setHistoryWidth(TRCTVisionView view, float historyWidth) {
    L.d(TAG, "historyWidth :" + historyWidth);
    view.setHistoryWidth(PixelUtil.d(historyWidth));

  }

  /**
   * 是否允许编辑
   */
  @ReactProp(name = "edit")
  @Override
  public void setEdit(TRCTVisionView view, boolean isEdit) {
    // Edit state is stored in the shared manager, keyed by the view's map id.
    SweeperMapStateManager.getInstance().setEdit(view.getMapId(), isEdit);
  }

  /**
   * 地图轨迹数据
   */
  @ReactProp(name = "globalData")
  @Override
  public void setGlobalData(TRCTVisionView view, ReadableArray data) {
    if (data == null) {
      return;
    }
    L.i(TAG, "setGlobalData is called =" + data.size());
    List<PointInfo> globalData = new ArrayList<>();
    for (int i = 0; i < data.size(); i++) {
      ReadableMap map = data.getMap(i);
      // Entries missing x, y or color are skipped instead of failing; x and y are read as ints and
      // widened to float.
      if (map.hasKey("x") && map.hasKey("y") && map.hasKey("color")) {
        float x = map.getInt("x");
        float y = map.getInt("y");
        String color = map.getString("color");
        globalData.add(new PointInfo(x, y, color));
      }
    }
    view.drawGlobalData(globalData);

  }

  /**
   * 地图轨迹线宽度
   */
  @ReactProp(name = "globalWidth")
  @Override
  public void setGlobalWidth(TRCTVisionView view, float globalWidth) {
    // Only the main map, as judged by isMainMap, may set the stroke width. The value is stored on
    // the manager without a map id and without PixelUtil.d.
    if (!SweeperMapStateManager.getInstance().isMainMap(view)) {
      return;
    }
    SweeperMapStateManager.getInstance().setGlobalStrokeWidth(globalWidth);

  }

  /**
   * 虚拟区域颜色
   */
  @ReactProp(name = "virtualAreaColor")
  @Override
  public void setVirtualAreaColor(TRCTVisionView view, String color) {
    // An empty colour falls back to DEFAULT_VIRTUAL_COLOR; colours are stored per map id.
    if (TextUtils.isEmpty(color)) {
      SweeperMapStateManager.getInstance().setVirtualAreaColor(view.getMapId(), DEFAULT_VIRTUAL_COLOR);
    } else {
      L.i(TAG, "setVirtualAreaColor is called color=" + color);
      SweeperMapStateManager.getInstance().setVirtualAreaColor(view.getMapId(), color);
    }
  }

  /**
   * 虚拟区域数据
   */
  @ReactProp(name = "virtualAreaData")
  @Override
  public void setVirtualAreaData(TRCTVisionView view, ReadableArray data) {
    if (data == null) {
      return;
    }
    // Each inner array becomes one list of points via getPointListByArray.
    SweeperMapStateManager.getInstance().setVirtualAreaData(view.getMapId(), getPointListByArray(data));
    L.i(TAG, "setVirtualAreaData is called data size=" + data.size() +
            "  data:" + data.toString());
  }

  /**
   * 指定清扫区域颜色
   */
  @ReactProp(name = "sweepRegionColor")
  @Override
  public void setSweepRegionColor(TRCTVisionView view, String color) {
    if (TextUtils.isEmpty(color)) {
      // An empty colour falls back to DEFAULT_SWEEP_COLOR.
      SweeperMapStateManager.getInstance().setSweepRegionColor(view.getMapId(), DEFAULT_SWEEP_COLOR);
    } else {
      L.i(TAG, "setSweepRegionColor is called color=" + color);
      SweeperMapStateManager.getInstance().setSweepRegionColor(view.getMapId(), color);
    }

  }

  /**
   * 指定清扫地图数据
   */
  @ReactProp(name = "sweepRegionData")
  @Override
  public void setSweepRegionData(TRCTVisionView view, ReadableArray data) {
    if (data == null) {
      return;
    }
    SweeperMapStateManager.getInstance().setSweepRegionData(view.getMapId(), getPointListByArray(data));
    L.i(TAG, "setSweepRegionData is called data size=" + data.size() + " data:" + data.toString());
  }

  /**
   * 虚拟墙颜色
   */
  @ReactProp(name = "virtualWallColor")
  @Override
  public void setVirtualWallColor(TRCTVisionView view, String color) {
    if (TextUtils.isEmpty(color)) {
      // Walls share the same default colour as virtual areas.
      SweeperMapStateManager.getInstance().setVirtualWallColor(view.getMapId(), DEFAULT_VIRTUAL_COLOR);
    } else {
      L.i(TAG, "virtualWallColor is called color=" + color);
      SweeperMapStateManager.getInstance().setVirtualWallColor(view.getMapId(), color);
    }
  }

  /**
   * 虚拟墙数据
   */
  @ReactProp(name = "virtualWallData")
  @Override
  public void setVirtualWallData(TRCTVisionView view, ReadableArray data) {
    // The main-map check runs before the null check, so a view that is not the main map ignores
    // wall data entirely.
    if (!SweeperMapStateManager.getInstance().isMainMap(view)) {
      return;
    }
    if (data == null) {
      return;
    }
    SweeperMapStateManager.getInstance().setVirtualWallData(view.getMapId(), getPointListByArray(data));
    L.i(TAG, "setVirtualWallData is called data size=" + data.size() + " data:" + data.toString());

  }

  /**
   * 地图缩放
   */
  @ReactProp(name = "scale")
  @Override
  public void setScale(TRCTVisionView view, ReadableMap scale) {
    // scale, x and y must all be present, or the call does nothing. x and y are read as ints; e.g.
    // {scale: 2, x: 100, y: 50} passes 2 and PointF(100, 50) to view.scale.
    if (scale == null || !scale.hasKey("scale") || !scale.hasKey("x") || !scale.hasKey("y")) {
      return;
    }
    double s = scale.getDouble("scale");
    int x = scale.getInt("x");
    int y = scale.getInt("y");
    L.d(TAG, "setScale:" + s + " point:" + new PointF(x, y));
    view.scale((float) s, new PointF(x, y));
  }

  /**
   * Parses the history points into a Path on ThreadEnv.computation() and applies the result on
   * ThreadEnv.ui(). The method returns at once, and the view changes only after the parse
   * finishes.
   */
  private void buildHistoryPath(final TRCTVisionView view) {
    Async.action(new Call<Path>() {
              @Override
              public Path call() {
                // Returns null until both history data and a positive mDia exist; finish then
                // skips the update.
                if (mHistoryDataList == null || mDia <= 0) {
                  return null;
                }
                long start = System.currentTimeMillis();
                Path ret = VisionHistoryPointParse.parsePoint(mHistoryDataList, mDia);
                L.i(TAG, "History ParsePath END size=" + mHistoryDataList.size() +
                        " time=" + (System.currentTimeMillis() - start));
                return ret;
              }
            }
    ).actionOn(ThreadEnv.computation())
            .nextOn(ThreadEnv.ui()).
            finish(new Finish<Path>() {
              @Override
              public void finish(Path path) {
                // The fields are checked again because another setter may have changed them while
                // the parse ran.
                if (mHistoryDataList == null || mDia <= 0 || path == null) {
                  return;
                }
                if (mHistoryDataList.size() > 0) {
                  // The history colour comes only from the last point. An empty list keeps the
                  // current colour but still sets the path.
                  view.setHistoryColor(mHistoryDataList.get(mHistoryDataList.size() - 1).getColor());
                }
                view.setHistoryPath(path);
              }
            });
  }

  /**
   * Turns an array of point arrays into nested PointF lists. Inner lists are kept even when empty,
   * and points lacking x or y are dropped; e.g. [[{x:1,y:2},{x:3}],[]] gives [[(1,2)],[]].
   */
  private List<List<PointF>> getPointListByArray(ReadableArray data) {
    List<List<PointF>> listValue = new ArrayList<>();
    for (int i = 0; i < data.size(); i++) {
      ReadableArray list = data.getArray(i);
      List<PointF> subList = new ArrayList<>();
      for (int j = 0; j < list.size(); j++) {
        ReadableMap map = list.getMap(j);
        if (map.hasKey("x") && map.hasKey("y")) {
          double x = map.getDouble("x");
          double y = map.getDouble("y");
          PointF point = new PointF((float) x, (float) y);
          subList.add(point);
        }
      }
      listValue.add(subList);
    }
    return listValue;
  }

}
