/*
 * Shows a 2D AMap with the user's position marker and the check-in areas, each drawn as a marker
 * plus a circle styled by whether the user is inside it. A Builder creates the controller, which
 * registers sensor listeners right away. Each accelerometer event is combined with the latest
 * magnetometer reading into a compass heading that turns the user marker in 45-degree steps.
 * bindMapView must run before the map methods, because updateCustomer, relocate, updateCompany,
 * updateCompanyInside and moveToCustomerLocation do nothing while the map or its view is null. The
 * host forwards its lifecycle calls to the matching methods, and onDestroy also stops the sensor
 * listener.
 */
package com.galvonex.checkin.homepage.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.compat.view.ViewHelper;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.settings.HybridSupport;
import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.DensityUtils;
import com.renhe.yzj.R;
import com.galvonex.checkin.data.DGpsAttendSetsBean;
import com.galvonex.checkin.util.LocationUtil;
import com.galvonex.checkin.homepage.model.CheckInModel;
import com.galvonex.logsdk.AppLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DailyAttendAMapCtrl implements AMap.InfoWindowAdapter,
        AMap.OnMapScreenShotListener, android.arch.lifecycle.LifecycleObserver {
    /**
     * These static values are computed once, when the class loads, from the application context;
     * the stroke is 1 dp converted to pixels.
     */
    private static final int strokeWidth = DensityUtils.dip2px(MelvenixApplication.getContext(), 1);
    private static final int companyFillColor = MelvenixApplication.getContext().getResources().getColor(R.color.checkin_company_fill);
    private static final int companyStrokeColor = MelvenixApplication.getContext().getResources().getColor(R.color.checkin_company_stroke);
    /**
     * Used as both stroke and fill colour for circles the user is outside.
     */
    private static final int companyOutsideColor = MelvenixApplication.getContext().getResources().getColor(R.color.checkin_company_signout);
    private Activity activity;
    private MapView mapView;
    private AMap mAMap;

    /**
     * Decides whether addCustomerMarker shows or hides the marker's info window.
     */
    private boolean customerInside;
    private Marker customerMarker;
    private LatLng customerLocation;
    private View scrollView;

    /**
     * The marker and circle lists are the only handles to the area overlays, kept so the next
     * updateCompany can remove them from the map.
     */
    private List<Marker> companyMarkers = Collections.synchronizedList(new ArrayList<Marker>());
    private List<CompanyCircle> companyCircles = Collections.synchronizedList(new ArrayList<CompanyCircle>());
    /**
     * Area settings last given to updateCompany; adjustLocation passes them to LocationUtil.
     */
    private List<DGpsAttendSetsBean> companies = Collections.synchronizedList(new ArrayList<DGpsAttendSetsBean>());

    private SensorManager sensorManager;
    /**
     * Latest three-axis accelerometer and magnetometer readings, overwritten by each matching
     * sensor event.
     */
    private float[] gravity = new float[3];
    private float[] geomagnetic = new float[3];
    /**
     * Remapping axes chosen by updateAxes from the display rotation and used by computeHeading.
     */
    private int axisX;
    private int axisY;

    /**
     * The builder's activity must be set before build, because registerSensors calls updateAxes,
     * which reads the window manager from that activity.
     */
    private DailyAttendAMapCtrl(final Builder builder) {
        this.activity = builder.activity;
        this.customerLocation = builder.location;
        this.customerInside = builder.inside;
        this.scrollView = builder.scrollView;
        registerSensors();
    }

    /**
     * The result depends on the companies list, so it reflects the areas from the last
     * updateCompany call.
     */
    private LatLng adjustLocation(LatLng location, Activity activity) {
        return LocationUtil.adjustLatLng(companies, location, activity, true);
    }

    private void addCustomerMarker(AMap mAMap, LatLng location) {
        AppLog.logDebug("AMapCtrl", "addCustomerLocationToMap.");
        // The marker is created once and then reused; later calls only update its icon, position
        // and anchor.
        if (customerMarker == null) {
            customerMarker = mAMap.addMarker(new MarkerOptions()
                    .position(location)
                    .title("")
                    .draggable(true)
            );
        }
        customerMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.checkin_marker_inner));
        customerMarker.setPosition(location);
        // An anchor of 0.5, 0.5 centres the icon on the location instead of placing its bottom
        // edge there.
        customerMarker.setAnchor(0.5f, 0.5f);
        if (customerInside) {
            customerMarker.showInfoWindow();
        } else {
            customerMarker.hideInfoWindow();
        }
    }

    /**
     * Ignores null input and any location with a zero latitude or longitude; it only stores the
     * value and does not redraw the marker.
     */
    public void setCustomerLocation(LatLng customerLocation) {
        if (customerLocation != null
                && customerLocation.latitude != 0
                && customerLocation.longitude != 0) {
            this.customerLocation = customerLocation;
        }
    }

    public void moveToCustomerLocation(boolean smooth) {
        AppLog.logDebug("AMapCtrl", "moveToCustomerLocation.");
        if (customerLocation != null && mAMap != null && mapView != null) {
            // The camera uses zoom level 16 in both modes.
            LatLng latLng = new LatLng(customerLocation.latitude + 0.0, customerLocation.longitude);
            if (smooth) {
                // In smooth mode the vertical shift is applied in onFinish, after the animation
                // ends, and nothing is shifted if the animation is cancelled.
                mAMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 16, 0, 90)), new AMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        if (scrollView != null) {
                            // Scrolls by half of the scroll view's vertical translation; for
                            // example, a translation of 400 px moves the camera 200 px.
                            mAMap.moveCamera(CameraUpdateFactory.scrollBy(0, ViewHelper.getTranslationY(scrollView) / 2));
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            } else {
                mAMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 16, 0, 90)));
                if (scrollView != null) {
                    mAMap.moveCamera(CameraUpdateFactory.scrollBy(0, ViewHelper.getTranslationY(scrollView) / 2));
                }
            }
        }
    }

    /**
     * The parameter map draws the circle, but the bound-map check reads the field. The new circle
     * is kept in companyCircles with its inside flag so updateCompanyInside can restyle it later.
     */
    private void addCompanyCircle(AMap mAMap, LatLng companyLocation, double radius, float strokeWidth, int strokeColor, int fillColor, boolean inside) {
        AppLog.logDebug("AMapCtrl", "addCompanyCircleToMap.");
        if (this.mAMap != null && mapView != null) {
            Circle circle = mAMap.addCircle(new CircleOptions()
                    .center(companyLocation)
                    .radius(radius)
                    .strokeColor(strokeColor)
                    .fillColor(fillColor)
                    .strokeWidth(strokeWidth)
            );
            CompanyCircle companyCircle = new CompanyCircle();
            companyCircle.circle = circle;
            companyCircle.inside = inside;
            companyCircles.add(companyCircle);
        }
    }

    private View createInfoWindowView() {
        boolean isBigScreen = HybridSupport.isBigScreen();
        // The small info window layout is used only when the display level is above 1 and the
        // screen is big.
        if (HybridSupport.getDisplayLevel() > 1 && isBigScreen) {
            return activity.getLayoutInflater().inflate(R.layout.layout_amap_custom_info_window_small, null);
        } else {
            return activity.getLayoutInflater().inflate(R.layout.layout_amap_custom_info_window, null);
        }
    }

    /**
     * Returning a full view here makes AMap draw that view as the whole info window, so
     * getInfoContents can return null.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return createInfoWindowView();
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * setInside returns void, so unlike the other setters it cannot be chained.
     */
    public static final class Builder {
        private Activity activity = null;
        private View scrollView;
        private LatLng location = null;
        private boolean inside;

        public Builder setScrollView(View scrollView) {
            this.scrollView = scrollView;
            return this;
        }

        public DailyAttendAMapCtrl build() {
            return new DailyAttendAMapCtrl(this);
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public void setInside(boolean inside) {
            this.inside = inside;
        }

        public Builder setLocation(LatLng location) {
            this.location = location;
            return this;
        }
    }

    private void addCompany(LatLng companyLocation, double radius) {
        AppLog.logDebug("AMapCtrl", "addCompanyToMap.");
        addCompanyMarker(mAMap, companyLocation);
        boolean inside = false;
        // A zero or missing coordinate counts as outside. For example, with radius 200 and a
        // straight-line distance of 150, the area is inside and gets a 1 dp stroke with the area
        // colours; at 250 it gets no stroke and the outside colour.
        if (customerLocation != null && companyLocation != null
                && customerLocation.longitude != 0 && customerLocation.latitude != 0
                && AMapUtils.calculateLineDistance(customerLocation, companyLocation) < radius) {
            inside = true;
        }
        if (inside) {
            addCompanyCircle(mAMap, companyLocation, radius, strokeWidth, companyStrokeColor, companyFillColor, true);
        } else {
            addCompanyCircle(mAMap, companyLocation, radius, 0, companyOutsideColor, companyOutsideColor, false);
        }
    }

    private void addCompanyMarker(AMap mAMap, LatLng companyLocation) {
        AppLog.logDebug("AMapCtrl", "addCompanyMarkerToMap.");
        Marker marker = mAMap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.checkin_marker))
                .anchor(0.5f, 0.5f)
                .position(companyLocation)
                .draggable(true)
        );
        // Stored so clearCompanyOverlays can remove it from the map.
        companyMarkers.add(marker);
    }

    private void registerSensors() {
        // With no sensor service, nothing is registered and updateAxes is not run.
        sensorManager = (SensorManager) MelvenixApplication.getContext().getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            return;
        }
        Sensor sensor_accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor sensor_magnetic = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        Sensor sensor_gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        // The three sensors report at UI rate to one listener that handles them by type.
        sensorManager.registerListener(sensorListener, sensor_accelerometer, SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(sensorListener, sensor_magnetic, SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(sensorListener, sensor_gyroscope, SensorManager.SENSOR_DELAY_UI);
        updateAxes();
    }

    /**
     * Only registerSensors calls this, so the axes match the rotation at construction time. For
     * example, ROTATION_90 maps X to AXIS_Y and Y to AXIS_MINUS_X, so the heading is measured
     * against the top edge of the landscape screen.
     */
    private void updateAxes() {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        if (display == null) {
            return;
        }
        int rotation = display.getRotation();
        if (rotation == Surface.ROTATION_90) {
            axisX = SensorManager.AXIS_Y;
            axisY = SensorManager.AXIS_MINUS_X;
        } else if (rotation == Surface.ROTATION_180) {
            axisX = SensorManager.AXIS_X;
            axisY = SensorManager.AXIS_MINUS_Y;
        } else if (rotation == Surface.ROTATION_270) {
            axisX = SensorManager.AXIS_MINUS_Y;
            axisY = SensorManager.AXIS_X;
        } else {
            axisX = SensorManager.AXIS_X;
            axisY = SensorManager.AXIS_Y;
        }
    }

    /**
     * An angle of -1 and a time of 0 mean no rotation has been applied yet.
     */
    private int lastRotateAngle = -1;
    private long lastRotateTime = 0;

    private void rotateCustomerMarker(int rotateAngle) {
        if (customerMarker != null) {
            long currentTime = System.currentTimeMillis();
            // Applies a new angle only when it differs from the last by at least 30 and more than
            // 1000 ms have passed. For example, with 45 set, 90 arriving 1.5 s later is applied,
            // but 90 arriving 0.5 s later is dropped until a later event.
            if (Math.abs(lastRotateAngle - rotateAngle) >= 30 && (currentTime - lastRotateTime > 1000)) {
                // The marker receives the negated heading angle.
                customerMarker.setRotateAngle(-rotateAngle);
                lastRotateAngle = rotateAngle;
                lastRotateTime = currentTime;
                AppLog.logDebug("AMapCtrl", "设置当前的定位角度:" + lastRotateAngle);
            }
        }
    }

    private final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Only accelerometer events trigger a heading update; a magnetometer event just stores
            // its reading for the next accelerometer event.
            switch (event.sensor.getType()) {
                case Sensor.TYPE_ACCELEROMETER:
                    System.arraycopy(event.values, 0, gravity, 0, 3);
                    computeHeading();
                    break;
                case Sensor.TYPE_MAGNETIC_FIELD:
                    System.arraycopy(event.values, 0, geomagnetic, 0, 3);
                    break;
                case Sensor.TYPE_GYROSCOPE:

                    break;
                default:

                    break;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            // Do nothing, not implemented
        }

    };

    /**
     * getOrientation gives the azimuth in radians between -π and π. After conversion to degrees,
     * negatives are shifted into 0–359; for example, -30 becomes 330.
     */
    private void computeHeading() {
        float[] orientation = new float[3];
        float[] R = new float[9];
        float[] outR = new float[9];
        SensorManager.getRotationMatrix(R, null, gravity, geomagnetic);
        SensorManager.remapCoordinateSystem(R, axisX, axisY, outR);
        SensorManager.getOrientation(outR, orientation);
        int degree = (int) Math.toDegrees(orientation[0]);
        int correctDegree = degree < 0 ? 360 + degree : degree;
        updateDirection(correctDegree);
    }

    /**
     * Splits the circle into eight 45-degree sectors centred on the compass points. For example,
     * 10 gives 0, 100 gives 90 and 330 gives 315; because degree is an int, the .5 boundaries are
     * never hit exactly.
     */
    private void updateDirection(int degree) {
        int rotateAngle = 0;
        if (degree < 22.5 || degree > 337.5) {
            rotateAngle = 0;
            AppLog.logDebug("AMapCtrl", "手机顶部当前方位：　北");
        } else if (degree > 22.5 && degree < 67.5) {
            rotateAngle = 45;
            AppLog.logDebug("AMapCtrl", "手机顶部当前方位：　东北");
        } else if (degree > 67.5 && degree < 112.5) {
            rotateAngle = 90;
            AppLog.logDebug("AMapCtrl", "手机顶部当前方位：　东");
        } else if (degree > 112.5 && degree < 157.5) {
            rotateAngle = 135;
            AppLog.logDebug("AMapCtrl", "手机顶部当前方位：　东南");
        } else if (degree > 157.5 && degree < 202.5) {
            rotateAngle = 180;
            AppLog.logDebug("AMapCtrl", "手机顶部当前方位：　南");
        } else if (degree > 202.5 && degree < 247.5) {
            rotateAngle = 225;
            AppLog.logDebug("AMapCtrl", "手机顶部当前方位：　西南");
        } else if (degree > 247.5 && degree < 292.5) {
            rotateAngle = 270;
            AppLog.logDebug("AMapCtrl", "手机顶部当前方位：　西");
        } else if (degree > 292.5 && degree < 337.5) {
            rotateAngle = 315;
            AppLog.logDebug("AMapCtrl", "手机顶部当前方位：　西北");
        } else {
            return;
        }
        rotateCustomerMarker(rotateAngle);
    }

    private void unregisterSensors() {
        // Any exception during unregistering is logged instead of being thrown from onDestroy.
        try {
            if (sensorManager != null) {
                sensorManager.unregisterListener(sensorListener);
            }
        } catch (Exception e) {
            AppLog.logError(e.getMessage());
        }
    }

    /**
     * Only empties the lists and removes no overlays from the map.
     */
    private void clearLists() {
        if (companies == null || companyCircles == null || companyMarkers == null) {
            return;
        }
        companies.clear();
        companyCircles.clear();
        companyMarkers.clear();
    }

    private void refreshCustomer() {
        AppLog.logDebug("AMapCtrl", "refreshCustomerToMap.");
        // With no stored location, the existing marker is left as it is.
        if (customerLocation != null) {
            addCustomerMarker(mAMap, customerLocation);
        }
    }

    /**
     * Each overlay is removed from the map before its list is cleared, because the lists are the
     * only references to them.
     */
    private void clearCompanyOverlays() {
        companies.clear();
        for (Marker marker : companyMarkers) {
            if (marker != null) {
                marker.remove();
            }
        }
        companyMarkers.clear();
        for (CompanyCircle circle : companyCircles) {
            if (circle.circle != null) {
                circle.circle.remove();
            }
        }
        companyCircles.clear();
    }

    /**
     * This and the other lifecycle methods reach the MapView only after bindMapView; calls made
     * earlier are dropped.
     */
    public void onCreate(Bundle savedInstanceState) {
        AppLog.logDebug("AMapCtrl", "onCreate.");
        if (mapView != null) {
            mapView.onCreate(savedInstanceState);
        }
    }

    public void onResume() {
        AppLog.logDebug("AMapCtrl", "onResume.");
        if (mapView != null) {
            mapView.onResume();
        }
    }

    public void onPause() {
        AppLog.logDebug("AMapCtrl", "onPause.");
        if (mapView != null) {
            mapView.onPause();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        AppLog.logDebug("AMapCtrl", "onSaveInstanceState.");
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    public void onDestroy() {
        AppLog.logDebug("AMapCtrl", "onDestroy.");
        if (mapView != null) {
            mapView.onDestroy();
        }
        // The lists are emptied after the MapView is destroyed, and unregistering stops further
        // heading updates.
        clearLists();
        unregisterSensors();
    }

    /**
     * Only the first call fetches the AMap, turns off its zoom controls and installs this object
     * as the info window adapter. Later calls replace the view but keep the earlier map.
     */
    public void bindMapView(MapView mapView) {
        this.mapView = mapView;
        if (mAMap != null) {
            return;
        }
        mAMap = this.mapView.getMap();
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        mAMap.setInfoWindowAdapter(this);
    }

    @Override
    public void onMapScreenShot(Bitmap bitmap) {

    }

    /**
     * Stores the builder's values and redraws the marker without adjusting the location or moving
     * the camera.
     */
    public void updateCustomer(Builder builder) {
        AppLog.logDebug("AMapCtrl", "updateCustomerToAMap.");
        if (mAMap != null && mapView != null) {
            this.customerLocation = builder.location;
            this.customerInside = builder.inside;
            this.scrollView = builder.scrollView;
            refreshCustomer();
        }
    }

    /**
     * Order matters here: adjust the location, redraw the marker, jump the camera without
     * animation, then hand the adjusted location to the callback.
     */
    public void relocate(final Builder builder, final CheckInModel.MapPositionCallback callback) {
        AppLog.logDebug("AMapCtrl", "relocation.");
        if (mAMap != null && mapView != null) {
            this.customerLocation = adjustLocation(builder.location, activity);
            this.customerInside = builder.inside;
            this.scrollView = builder.scrollView;
            refreshCustomer();
            moveToCustomerLocation(false);
            if (callback != null) {
                callback.onMapPosition(customerLocation);
            }
        }
    }

    public void updateCompany(List<DGpsAttendSetsBean> beans) {
        AppLog.logDebug("AMapCtrl", "updateCompanyToAMap.");
        if (mAMap != null && mapView != null) {
            // 清除以前的标记点和位置圈
            clearCompanyOverlays();
            // 设置新的位置圈
            if (!CollectionUtils2.isEmpty(beans)) {
                companies.clear();
                companies.addAll(beans);
                LatLng latLng;
                for (DGpsAttendSetsBean bean : beans) {
                    // Each area's offset is used as the circle radius in addCompany.
                    latLng = new LatLng(bean.getLat(), bean.getLng());
                    addCompany(latLng, bean.getOffset());
                }
            }
            mAMap.invalidate();
        }
    }

    /**
     * A null location restyles every inside circle as outside. Otherwise, each circle's style is
     * switched only when its inside state changes.
     */
    public void updateCompanyInside(LatLng customerLocation) {
        AppLog.logDebug("AMapCtrl", "updateCompanyInside.");
        if (mAMap != null && mapView != null) {
            if (customerLocation == null) {
                for (CompanyCircle circle : companyCircles) {
                    if (circle.inside) {
                        circle.inside = false;
                        circle.circle.setStrokeWidth(0);
                        circle.circle.setStrokeColor(companyOutsideColor);
                        circle.circle.setFillColor(companyOutsideColor);
                    }
                }
                mAMap.invalidate();
            } else {
                LatLng latLng;
                boolean needRefresh = false;
                for (CompanyCircle circle : companyCircles) {
                    if (circle.circle == null) {
                        continue;
                    }
                    latLng = circle.circle.getCenter();
                    if (latLng == null) {
                        continue;
                    }
                    // A circle counts as inside only when its centre equals the given location
                    // exactly.
                    boolean inside = latLng.latitude == customerLocation.latitude
                            && latLng.longitude == customerLocation.longitude;
                    if (inside) {
                        if (!circle.inside) {
                            // The same 1 dp stroke as the static strokeWidth, recomputed here.
                            circle.circle.setStrokeWidth(DensityUtils.dip2px(MelvenixApplication.getContext(), 1));
                            circle.circle.setStrokeColor(companyStrokeColor);
                            circle.circle.setFillColor(companyFillColor);
                            circle.inside = true;
                            needRefresh = true;
                        }
                    } else {
                        if (circle.inside) {
                            circle.circle.setStrokeWidth(0);
                            circle.circle.setStrokeColor(companyOutsideColor);
                            circle.circle.setFillColor(companyOutsideColor);
                            circle.inside = false;
                            needRefresh = true;
                        }
                    }
                }
                // The map is invalidated only when at least one circle changed style.
                if (needRefresh) {
                    mAMap.invalidate();
                }
            }
        }
    }

    public interface CompanyInsideListener {
        /**
         * Receives the new inside state as its only argument.
         */
        void onInsideChanged(boolean inside);
    }

    /**
     * 内部使用的类，用于封装圆点和标识点是否在地理围栏内部
     */
    public class CompanyCircle {
        Circle circle;
        /**
         * Records which style the circle currently has, so updateCompanyInside restyles only on a
         * change.
         */
        boolean inside;
    }
}
