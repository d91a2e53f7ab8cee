/*
 * Collects nearby Bluetooth devices over repeating time windows and reports them one at a time and
 * as batches. Builder.build2 picks a subclass by SDK level: Api23Collector and Api21Collector scan
 * BLE through BluetoothLeScanner, and Api18Collector scans through the adapter's LeScanCallback.
 * In MODE_DEFAULT or MODE_PASSIVE a broadcast receiver also runs classic discovery. Every sighting
 * goes through onResult, which filters it by address and RSSI, maps it, sends it to the listener
 * and stores it in resultMap keyed by MAC. A repeating MSG_TIMEOUT on the internal handler turns
 * the map into a sorted list for onBatch, clears the map and rearms itself until stop().
 */
package com.melvarex.bluetoothcollecter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.util.Pools;

import com.melvarex.x.log.SWLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 【蓝牙扫描工具类】
 */
public abstract class BluetoothCollector<T> implements Handler.Callback {

    /**
     * Message code of the repeating window timeout; handleMessage passes any other code to
     * handleCustomMessage.
     */
    private static final int MSG_TIMEOUT = 800;
    //默认模式
    public static final int MODE_DEFAULT = 0;
    //被动模式，只采集经典蓝牙发现结果，不启动BLE扫描
    public static final int MODE_PASSIVE = 1;
    //只进行BLE扫描，不注册经典蓝牙发现广播
    public static final int MODE_OFF = 2;

    protected final BluetoothAdapter bluetoothAdapter;
    /**
     * Holds two reusable lists for collectResults. A list given to onBatch goes back into this
     * pool at the next batch and is cleared and refilled at the batch after that, so a listener
     * that keeps a batch should copy it.
     */
    private final Pools.SimplePool<List> listPool;
    protected Context context;
    private Handler handler;
    /**
     * List returned by the last collectResults call; it goes back to listPool on the following
     * call.
     */
    private List resultList;
    /**
     * Latest mapped item per MAC address in the current window. A device seen several times keeps
     * only its last item, and the map is emptied at each timeout.
     */
    @NonNull protected Map<String, T> resultMap;
    /**
     * Lower bound in dBm; with -100 a reading of -101 is dropped and -100 is kept.
     */
    private int minRssi = -100;
    private int maxResults = -1;
    private float timeoutSeconds = 3;
    /**
     * Minimum map size for a batch to be reported; with 0 a batch, possibly empty, goes out at
     * every timeout.
     */
    private int batchSize = 0;
    private Listener<T> listener;
    private ResultMapper<T> mapper;
    private Comparator<T> comparator;
    /**
     * Fixed at construction and read by registerAndStart and the subclasses' startScanning, so the
     * receiver exists only if the mode was DEFAULT or PASSIVE when built.
     */
    protected int mode = MODE_OFF;
    protected String[] filterAddresses;
    private BroadcastReceiver receiver = null;

    /**
     * Reached only through the nested subclasses' constructors. It fills the pool with two empty
     * lists and creates the map before any scan can deliver results.
     */
    private BluetoothCollector(String[] addresses,
                                   int minRssi, int maxResults, float timeoutSeconds,
                                   int batchSize, Listener<T> listener, ResultMapper<T> mapper,
                                   Comparator<T> comparator, int mode){
        filterAddresses = addresses;
        this.minRssi = minRssi;
        this.batchSize = batchSize;
        this.listener = listener;
        this.mapper = mapper;
        this.timeoutSeconds = timeoutSeconds;
        this.maxResults = maxResults;
        listPool = new Pools.SimplePool<>(2);
        listPool.release(new ArrayList<T>());
        listPool.release(new ArrayList<T>());
        ensureMap();
        this.comparator = comparator;
        // May be null on a device without Bluetooth; the uses below check for that.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.mode = mode;

        // Only these modes use classic discovery, so a MODE_OFF collector never gets a receiver.
        if(mode == MODE_DEFAULT || mode == MODE_PASSIVE){
            receiver = createReceiver();
        }
    }

    @NonNull
    private BroadcastReceiver createReceiver() {
        // Found devices become CollectResults fed to onResult. When a discovery round ends,
        // another one is started, so discovery repeats until stopAndUnregister cancels it.
        return new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // 找到设备
                if (BluetoothDevice.ACTION_FOUND.equals(action)){

                    BluetoothDevice device = intent
                            .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // A missing RSSI extra reads as 0, which passes any negative minRssi.
                    Short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI,(short)0);
                    CollectResult collectResult = CollectResult.obtain(device, rssi, null, System.currentTimeMillis());
                    if(device != null){
                        onResult(collectResult);
                    }

                }

                else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)){
                    if (bluetoothAdapter != null && !bluetoothAdapter.isDiscovering()) {
                        // 重新开始扫描设备
                        bluetoothAdapter.startDiscovery();
                    }
                }

            }

        };
    }

    /**
     * Orders CollectResult by RSSI and can serve as the Builder comparator when T is
     * CollectResult. Ascending puts weak signals first (-90 before -40); descending puts the
     * strongest first.
     */
    public static Comparator<CollectResult> createRssiComparator(boolean rssiAscending){
        if(rssiAscending){
            return new Comparator<CollectResult>(){
                @Override
                public int compare(CollectResult o1, CollectResult o2) {
                    if(o1.getRssi() < o2.getRssi()){
                        return -1;
                    }else if(o1.getRssi() > o2.getRssi()){
                        return 1;
                    }else{
                        return 0;
                    }
                }
            };
        }else{
            return new Comparator<CollectResult>(){
                @Override
                public int compare(CollectResult o1, CollectResult o2) {
                    if(o1.getRssi() < o2.getRssi()){
                        return 1;
                    }else if(o1.getRssi() > o2.getRssi()){
                        return -1;
                    }else{
                        return 0;
                    }
                }
            };
        }
    }

    /**
     * Copies the map values into a pooled list and sorts the list with comparator. An empty map
     * gives the shared immutable empty list, which is not kept in resultList. It is synchronized
     * with onResult, so no result is added while the copy is made.
     */
    private synchronized List<T> collectResults(){
        List<T> retvalue;
        if(resultMap == null || resultMap.size() <= 0){
            retvalue = (List<T>) Collections.EMPTY_LIST;
        }else{
            List<T> collectList = listPool.acquire();
            if(collectList == null){
                collectList = new ArrayList<>();
            }
            // A pooled list still holds the entries of the batch it last carried.
            collectList.clear();
            Iterator<Map.Entry<String, T>> iter = resultMap.entrySet().iterator();
            while (iter.hasNext()) {
                // Each entry is read inside try, so a failing entry is logged and skipped rather
                // than the whole batch being lost.
                try{
                    Map.Entry<String, T> next = iter.next();
                    collectList.add(next.getValue());
                }catch(Exception e){
                    SWLog.tag("e").w(e, "getCollectList fail");
                }
            }

            if (comparator != null && collectList.size() > 0) {
                Collections.sort(collectList, comparator);
            }
            retvalue = collectList;
            // Hands the previous batch's list back to the pool; the new list is kept until the
            // next call.
            if(resultList != null){
                listPool.release(resultList);
            }
            resultList = retvalue;
        }
        return retvalue;
    }

    /**
     * Does nothing without a context, in MODE_OFF, or without a receiver. Otherwise it registers
     * for found and discovery-finished broadcasts and starts discovery unless one is already
     * running.
     */
    private void registerAndStart(Context context, int mode, Handler handler){
        if(context == null
                || !(mode == MODE_DEFAULT || mode == MODE_PASSIVE)
                || receiver == null){
            return ;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        // onReceive runs on the looper of the collector's handler, the same one that handles
        // timeouts.
        context.registerReceiver(receiver, filter, null, handler);

        if(bluetoothAdapter != null){
            if(!bluetoothAdapter.isDiscovering()){
                bluetoothAdapter.startDiscovery();
            }
        }

    }


    /**
     * A missing or empty address list passes everything, as the unfiltered BLE scan does. Otherwise
     * the address must match exactly, case included; this also filters classic discovery results,
     * which the BLE scan filters of API 21 on do not reach.
     */
    private boolean passesFilter(final CollectResult collectResult){
        boolean retvalue;
        if(collectResult == null){
            retvalue = false;
        }else if(filterAddresses == null || filterAddresses.length <= 0){
            retvalue = true;
        }else{
            retvalue = false;
            for(int i=0; i<filterAddresses.length; i++){
                String addr = filterAddresses[i];
                // Compares against the address captured when the CollectResult was built, case
                // included.
                if(addr != null && addr.equals(collectResult.getAddress())){
                    retvalue = true;
                    break;
                }
            }
        }
        return retvalue;
    }

    //限制
    private boolean isRssiAboveThreshold(final CollectResult collectResult){
        // Null fails; an RSSI equal to minRssi passes, for example -100 with the default
        // threshold.
        if(collectResult == null){
            return false;
        }else{
            return collectResult.getRssi() >= minRssi;
        }
    }

    /**
     * Creates the map once; the constructor calls it so resultMap is set before any callback.
     */
    private synchronized void ensureMap(){

        if(resultMap == null){
            //使用同步hashmap，不需要显式同步
            resultMap = new ConcurrentHashMap<>();
        }

    }

    private void releaseHooks() {

    }

    private void prepareHooks() {

    }


    /**
     * The internal handler built by start(); null before start and after stop.
     */
    protected final Handler getHandler() {
        return handler;
    }

    /**
     * Creates the scan callback; the subclasses call it from startScanning.
     */
    protected abstract void prepareScanner();
    /**
     * Starts the subclass's scan source; start calls it after the receiver is registered. The
     * subclasses shown return early in MODE_PASSIVE and do not use the handler argument.
     */
    protected abstract void startScanning(Handler handler);

    /**
     * Arms the next window; with timeoutSeconds 3 the message fires after 3000 ms, and 2.5 gives
     * 2500 ms. Does nothing once stop() has cleared the handler, which ends the repeat.
     */
    private void scheduleTimeout(){
        if(handler != null){
            Message msg = handler.obtainMessage(MSG_TIMEOUT);
            SWLog.d("设置蓝牙超时时间为：" + timeoutSeconds*1000);
            handler.sendMessageDelayed(msg, (long)(timeoutSeconds * 1000));
        }
    }

    /**
     * If the adapter exists but is off, reports onError and starts nothing; a null adapter does
     * not stop it. The caller's looper, or the main looper when handler is null, is wrapped in a
     * handler whose callback is this collector, so timeouts reach handleMessage. The handler is
     * built first because the receiver posts on it; classic discovery, the BLE scan and the first
     * timeout follow.
     */
    public void start(Handler handler, Context context){

        if(bluetoothAdapter != null && !bluetoothAdapter.isEnabled()){
            if(listener != null){
                listener.onError("蓝牙未开启");
            }
            return ;
        }

        if(handler != null){
            this.handler = new Handler(handler.getLooper(), this);
        }else{
            this.handler = new Handler(Looper.getMainLooper(), this);
        }
        this.context = context;
        registerAndStart(this.context, mode, this.handler);
        startScanning(handler);
        scheduleTimeout();


    }

    /**
     * Shared entry point for classic and BLE results, which may arrive on different threads;
     * synchronized so one result is filtered, reported and stored before the next. Without a
     * mapper the CollectResult itself becomes the item, so T must then be CollectResult.
     */
    protected   synchronized void onResult( CollectResult collectResult){

        if(!passesFilter(collectResult)){
            return ;
        }

        if(!isRssiAboveThreshold(collectResult)){
            return ;
        }

        T reportItem;
        if(mapper != null)
            reportItem = mapper.map(collectResult);
        else reportItem = (T) collectResult;

        // Every accepted result goes to onItem, including repeat sightings of the same device; a
        // listener exception is logged and the result is still stored.
        try{
            reportItem(reportItem);
        }catch (Exception ex){
            SWLog.tag("e").w(ex, "put fail");
        }

        if(resultMap != null){
            try{
                // Keyed by the device's MAC, so a later sighting replaces the earlier item. A null
                // item from the mapper makes ConcurrentHashMap throw, which is logged.
                resultMap.put(collectResult.getMacAddress(), reportItem);
            }catch (Exception e){
                SWLog.tag("e").w(e, "map put fail");
            }
        }

    }

    protected final void reportItem(T item) {
        listener.onItem(item);
    }

    protected final void reportBatch(List<T> items) {
        listener.onBatch(items);
    }

    public boolean isEnabled(){
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /**
     * Final so timeout handling cannot be overridden; any other message code goes to
     * handleCustomMessage.
     */
    @Override
    public final boolean handleMessage(Message msg) {
        boolean retvalue;
        if(msg.what != MSG_TIMEOUT){
            retvalue = handleCustomMessage(msg);
        }else{
            SWLog.tag("d").i("bluetooth collect timeout");
            if(resultMap != null){
                // With batchSize 0 this always holds, so an empty window reports the empty list.
                // With batchSize 5 and 3 devices nothing is reported and the 3 are discarded.
                if(resultMap.size() >= batchSize){
                    List<T> collectResults = collectResults();
                    try{
                        reportBatch(collectResults);
                    }catch (Exception ex){
                        SWLog.tag("e").w(ex, "reportBatch fail");
                    }
                }
                try{
                    // Cleared whether or not a batch went out, so each window starts empty; the
                    // batch list is a separate copy and stays intact.
                    resultMap.clear();
                }catch (Exception e){
                    SWLog.tag("e").w(e, "clear map fail");
                }
                // Rearms the next window; after stop() the handler is null and the cycle ends.
                scheduleTimeout();
            }
            retvalue = true;
        }
        return retvalue;
    }

    /**
     * Hook for subclasses that post their own messages to getHandler(); returning true marks a
     * message handled.
     */
    protected boolean handleCustomMessage(Message msg){
        return true;
    }

    /**
     * Returns false without an adapter; otherwise returns the adapter's own result, which only
     * says the change was started.
     */
    public boolean toggleAdapter(boolean enable){
        if(bluetoothAdapter == null){
            return false;
        }else if(enable){
            return bluetoothAdapter.enable();
        }else{
            return bluetoothAdapter.disable();
        }
    }

    /**
     * Removes the pending timeout and drops the handler first, so no new window is armed, then
     * tears down discovery and the BLE scan. resultMap is not cleared here, so a later start
     * begins with the last window's items.
     */
    public void stop(){
        if(handler != null){
            handler.removeMessages(MSG_TIMEOUT);
            handler = null;
        }
        stopAndUnregister();
        stopScanning();
    }

    /**
     * Unregisters before cancelling, so the discovery-finished broadcast caused by the cancel no
     * longer reaches the receiver, which would otherwise start discovery again. Clearing context
     * keeps a second call from unregistering twice.
     */
    private void stopAndUnregister(){
        if(context != null && receiver != null){
            context.unregisterReceiver(receiver);
            context = null;
        }

        if(bluetoothAdapter != null){
            if(bluetoothAdapter.isDiscovering()){
                bluetoothAdapter.cancelDiscovery();
            }
        }
    }

    /**
     * Stops the subclass's scan source; stop() calls it last.
     */
    protected abstract void stopScanning();

    /**
     * BLE scanning through BluetoothLeScanner for API 21 and up, with the address list passed to
     * the scanner as scan filters.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    static class Api21Collector<T> extends BluetoothCollector<T>{
        /**
         * Reused list, cleared on each build so repeated starts do not stack filters.
         */
        protected final List<ScanFilter> scanFilters;
        protected BluetoothLeScanner leScanner;
        protected ScanCallback scanCallback;

        private Api21Collector(String[] addresses, int minRssi, int maxResults, float timeoutSeconds, int batchSize,
                Listener<T> listener, ResultMapper<T> mapper, Comparator<T> comparator, int mode) {
            super(addresses, minRssi, maxResults, timeoutSeconds, batchSize, listener, mapper,
                    comparator, mode);
            scanFilters = new ArrayList<>();
        }

        /**
         * Low-latency scanning with report delay 0, so each result is delivered at once instead of
         * batched.
         */
        protected ScanSettings createScanSettings() {
            ScanSettings build = new ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .setReportDelay(0)
                    .build();
            return build;
        }

        /**
         * Returns null for a missing or empty address list, which startScan treats as no filter;
         * otherwise returns one address filter per entry. An entry that is not a valid MAC makes
         * setDeviceAddress throw.
         */
        protected List<ScanFilter> buildScanFilters(String[] addresses){
            scanFilters.clear();
            if(addresses == null || addresses.length <= 0){
                return null;
            }else{
                for(int i=0; i<addresses.length; i++){
                    ScanFilter build = new ScanFilter.Builder().setDeviceAddress(addresses[i]).build();
                    scanFilters.add(build);
                }
                return scanFilters;
            }

        }

        /**
         * Fetches the scanner on each call because the adapter can return null while Bluetooth is
         * off. The callback is created once and reused until stopScanning clears it.
         */
        @Override
        protected void prepareScanner() {
            if(bluetoothAdapter != null){
                leScanner = bluetoothAdapter.getBluetoothLeScanner();
            }

            if(scanCallback == null){
                scanCallback = new ScanCallback() {
                    @Override
                    public void onScanResult(int callbackType, ScanResult result) {
                        // Any exception while building or handling the result is logged, so the
                        // callback keeps receiving results.
                        try{
                            CollectResult collectResult = CollectResult.obtain(result.getDevice(), result.getRssi(), result.getScanRecord().getBytes(), System.currentTimeMillis());
                            onResult(collectResult);
                        }catch (Exception e){
                            SWLog.tag("e").w(e, "put ScanResult fail");
                        }
                    }
                };
            }

        }



        /**
         * MODE_PASSIVE leaves only classic discovery. A null scanner means no BLE scan and no
         * error reported.
         */
        @Override
        protected void startScanning(Handler handler) {

            if(mode == MODE_PASSIVE){
                return ;
            }

            prepareScanner();
            ScanSettings settings = createScanSettings();
            List<ScanFilter> buildScanFilters = buildScanFilters(filterAddresses);

            if(leScanner != null){
                try{
                    leScanner.startScan(buildScanFilters, settings, scanCallback);
                }catch (Exception e){
                    SWLog.tag("e").w(e, "bluetooth onStartCollect fail");
                }
            }

        }

        /**
         * Clears the scanner and callback even when stopScan is skipped, so the next start gets
         * fresh ones.
         */
        @Override
        protected void stopScanning() {
            if(leScanner != null && scanCallback != null){
                leScanner.stopScan(scanCallback);
            }
            leScanner = null;
            scanCallback = null;
        }
    }

    /**
     * Same scanning as Api21Collector but with the API 23 match settings.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    static class Api23Collector<T> extends Api21Collector<T>{

        private Api23Collector(String[] addresses, int minRssi, int maxResults, float timeoutSeconds, int batchSize,
                Listener<T> listener, ResultMapper<T> mapper, Comparator<T> comparator, int mode) {
            super(addresses, minRssi, maxResults, timeoutSeconds, batchSize, listener, mapper,
                    comparator, mode);
        }

        /**
         * Reports every matching advertisement, up to the hardware's maximum per filter, with
         * aggressive matching of weak or rare sightings, low latency and no delay.
         */
        @Override
        protected ScanSettings createScanSettings() {

            return new ScanSettings.Builder()
                    .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                    .setNumOfMatches(ScanSettings.MATCH_NUM_MAX_ADVERTISEMENT)
                    .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .setReportDelay(0)
                    .build();
        }
    }

    /**
     * BLE scanning through the adapter's LeScanCallback for API 18 to 20; this call takes no
     * address filters, so passesFilter does all address checks.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    static class Api18Collector<T> extends BluetoothCollector<T>{
        /**
         * Created by prepareScanner and cleared in stopScanning; the same instance must be passed
         * to stopLeScan.
         */
        private BluetoothAdapter.LeScanCallback leCallback;

        private Api18Collector(String[] addresses, int minRssi, int maxResults, float timeoutSeconds, int batchSize,
                Listener<T> listener, ResultMapper<T> mapper, Comparator<T> comparator, int mode) {
            super(addresses, minRssi, maxResults, timeoutSeconds, batchSize, listener, mapper, comparator,
                    mode);
        }

        @Override
        protected void prepareScanner() {
            if(leCallback == null){
                leCallback = new BluetoothAdapter.LeScanCallback() {
                    @Override
                    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                        CollectResult collectResult = CollectResult.obtain(device, rssi, scanRecord, System.currentTimeMillis());
                        onResult(collectResult);
                    }
                };

            }
        }

        @Override
        protected void startScanning(Handler handler) {

            if(mode == MODE_PASSIVE){
                return ;
            }

            prepareScanner();
            if(bluetoothAdapter != null){
                bluetoothAdapter.startLeScan(leCallback);
            }
        }

        @Override
        protected void stopScanning() {
            // The callback is cleared only after stopping, so the next start creates a new one.
            if(leCallback != null && bluetoothAdapter != null){
                bluetoothAdapter.stopLeScan(leCallback);
                leCallback = null;
            }
        }
    }

    /**
     * onItem runs on whichever thread delivered the result, under the collector's lock; onBatch
     * runs on the handler's looper; onError comes only from start.
     */
    public interface Listener<T>{
        void onItem(T item);
        void onError(String msg);
        void onBatch(List<T> items);
    }

    /**
     * Turns each accepted CollectResult into the item type; without a mapper the items are the
     * CollectResults themselves.
     */
    public interface ResultMapper<T> {
        T map(CollectResult collectResult);
    }

    /**
     * Defaults: no address filter, minRssi -100, 3-second windows, batchSize 0 and MODE_OFF.
     */
    public static class Builder<T>{
        private String[] addresses = null;
        private int minRssi = -100;
        private int maxResults = -1;
        private float timeoutSeconds = 3;
        private int batchSize = 0;
        private Listener<T> listener;
        private ResultMapper<T> mapper;
        private Comparator<T> comparator;
        private int mode = MODE_OFF;

        public Builder() {
        }

        /**
         *
         * @param timeoutSeconds 超时时间（秒），每次超时后上报并清空结果
         * @return 建造者
         */
        public Builder<T> setTimeoutSeconds(float timeoutSeconds){
            // Zero and negative values are ignored and the previous window length is kept.
            if(timeoutSeconds > 0f){
                this.timeoutSeconds = timeoutSeconds;
            }

            return this ;
        }

        /**
         * @param minRssi 最小rssi。如果发现了低于此rssi的蓝牙，会被忽略
         * @return 建造者
         */
        public Builder<T> setMinRssi(int minRssi){
            // Only negative values are taken; 0 or a positive value keeps the previous threshold.
            if(minRssi < 0){
                this.minRssi = minRssi;
            }

            return this;
        }

        /**
         *
         * @param listener 蓝牙搜索回调
         * @return 建造者
         */
        public Builder<T> setListener(Listener<T> listener){
            this.listener = listener;
            return this;
        }

        /**
         * 凡是要对搜索到的蓝牙进行对象映射，请在此设置
         * @param mapper 蓝牙映射
         * @return 建造者
         */
        public Builder<T> setMapper(ResultMapper<T> mapper){
            this.mapper = mapper;
            return this;
        }

        /**
         * 凡是要对搜索到的蓝牙进行排序，请在此设置
         * @param comparator 排序函数
         * @return 建造者
         */
        public Builder<T> setComparator(Comparator<T> comparator){
            this.comparator = comparator;
            return this;
        }

        /**
         *
         * @param addresses 设备MAC地址过滤数组
         * @return 建造者
         */
        public Builder<T> setAddresses(String[] addresses){
            this.addresses = addresses;
            return this;
        }

        /**
         *
         * @return 自适应当前系统的蓝牙收集器
         */
        public BluetoothCollector<T> build2(){

            BluetoothCollector retvalue;
            // Picks the newest implementation the SDK supports: API 23 and up, 21 to 22, or 18 to
            // 20; below 18 it throws.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                SWLog.d("use BluetoothCollector M API 23");
                retvalue = new Api23Collector<T>(addresses, minRssi, maxResults, timeoutSeconds, batchSize, listener, mapper, comparator, mode);
            }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                SWLog.d("use BluetoothCollector LOLLIPOP API 21");
                retvalue = new Api21Collector<T>(addresses, minRssi, maxResults, timeoutSeconds, batchSize, listener, mapper, comparator, mode);
            }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
                SWLog.d("use BluetoothCollector LOLLIPOP API 18");
                retvalue = new Api18Collector<T>(addresses, minRssi, maxResults, timeoutSeconds, batchSize, listener, mapper, comparator, mode);
            }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                SWLog.d("use BluetoothCollector HONEYCOMB API 11");
                throw new RuntimeException("no suitable version error");
            }else{
                throw new RuntimeException("no suitable version error");
            }

            return retvalue;
        }

        /**
         * 指定在超时后输出的结果数量
         * @param maxResults 要输出的结果数量
         * @return 新的Builder引用
         */
        public Builder<T> setMaxResults(int maxResults){
            if(maxResults == 0){
                this.maxResults = -1;
            }
            this.maxResults = maxResults;
            return this;
        }

        /**
         *
         * @param batchSize 批量上报阀值
         * @return 新的Builder对象引用
         */
        public Builder<T> setBatchSize(int batchSize){
            // Used in handleMessage's size check: a batch is reported only when the window holds
            // at least this many devices.
            this.batchSize = batchSize;
            return this;
        }

        /**
         *
         * @param mode 蓝牙搜索模式，默认是off
         * @return 新的Builder对象引用
         */
        public Builder<T> setMode(int mode){
            // Values outside MODE_DEFAULT to MODE_OFF are ignored.
            if(mode < MODE_DEFAULT || mode > MODE_OFF){
                return this;
            }
            this.mode = mode;
            return this;
        }

    }
}
