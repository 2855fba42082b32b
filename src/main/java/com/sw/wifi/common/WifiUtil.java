/*
 * Keeps one process-wide, static view of the device's Wi-Fi and drives connections through
 * WifiManager and ConnectivityManager, which init must fill before any other call. Scan results
 * and saved configurations are merged into SwWifiInfo lists sorted by signalComparator. connect
 * and enableWifi change the radio and arm 30-second timeout tasks on a shared scheduler.
 * onStateChanged records the connected SSID and network id and broadcasts a list-update intent,
 * and getWifiList reads those same fields to mark each saved entry.
 */
package com.sw.wifi.common;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.sw.wifi.model.SwWifiInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class WifiUtil {
    /**
     * Four threads run the timeout tasks, so TimeoutTask code runs off the main thread; the
     * futures below are kept so the matching cancel method can stop them.
     */
    private static final ScheduledExecutorService scheduler = Executors
            .newScheduledThreadPool( 4 );
    private static final String TAG = WifiUtil.class.getSimpleName();
    private static WifiInfoComparator signalComparator = new WifiInfoComparator();
    private static ConnectivityManager connectivityManager;
    private static WifiInfo connectionInfo;
    static WifiManager wifiManager;
    /**
     * connectedSsid and connectedNetId hold the last known connection; they are only overwritten
     * by non-null SSIDs and ids other than -1, and getWifiList passes them to each saved entry.
     */
    static String connectedSsid;
    static int connectedNetId;
    /**
     * The entry a connect is pending for; onStateChanged adopts it as the connected network on the
     * next DISCONNECTED state and then clears it.
     */
    static SwWifiInfo selectedWifi;
    /**
     * lastDetailedState is what getWifiList hands to entries and may be replaced by
     * OBTAINING_IPADDR; lastNotifiedState is the last state actually broadcast and only blocks
     * repeat broadcasts.
     */
    private static DetailedState lastDetailedState;
    private static DetailedState lastNotifiedState;
    public static SubState subState = SubState.INIT;
    private static ScheduledFuture enableTimeoutFuture;
    private static ScheduledFuture connectTimeoutFuture;
    static Handler handler = new Handler();
    public static boolean connecting = false;

    public static enum SubState {
        INIT, LOGINING, SPEED_UPING, SPEED_UP_COMPLETE
    }

    // Maps an RSSI value in dBm to a signal level between 1 and 100
    public static int rssiToLevel( int rssi ) {
        if( rssi <= -100 ) {
            return 0x1;
        } else if( rssi >= -45 ) {
            return 100;
        } else {
            // Linear over the 55 dB span with integer division: -70 dBm gives (30*100)/55 = 54,
            // and -46 dBm gives 98.
            return ( (rssi + 100) * 100 ) / 55;
        }
    }

    /**
     * Checks WEP, then PSK, then EAP, so a capabilities string naming both WEP and PSK yields 1; 0
     * means none matched, and toWifiInfo and buildConfiguration treat it as open.
     */
    public static int securityType( ScanResult sr ) {
        if( sr.capabilities.contains( "WEP" ) ) {
            return 1;
        } else if( sr.capabilities.contains( "PSK" ) ) {
            return 2;
        } else if( sr.capabilities.contains( "EAP" ) ) {
            return 3;
        }
        return 0;
    }

    /**
     * Must run before any other method, since all of them reach wifiManager or
     * connectivityManager; init() does this with the application context.
     */
    public static void init( Context context ) {
        wifiManager = (WifiManager) context
                .getSystemService( Context.WIFI_SERVICE );
        connectivityManager = (ConnectivityManager) context
                .getSystemService( Context.CONNECTIVITY_SERVICE );
    }

    static Runnable refreshTask = new SpeedUpTask();

    /**
     * Takes each new connection state, or null from refreshState to re-read the connection info
     * only; nothing happens while Wi-Fi is off.
     */
    public static void onStateChanged( DetailedState ds ) {
        if( isWifiEnabled() ) {
            connectionInfo = wifiManager.getConnectionInfo();
            if( connectionInfo != null ) {
                // Null SSIDs and a -1 id are ignored, so the last known values survive transient
                // states.
                connectedSsid = connectionInfo.getSSID() == null ? connectedSsid
                        : connectionInfo.getSSID();
                connectedNetId = connectionInfo.getNetworkId() == -1 ? connectedNetId
                        : connectionInfo.getNetworkId();
            }
            // A repeated state is dropped, so receivers of the list-update broadcast see each
            // change once.
            if( ds != null && ds != lastNotifiedState ) {
                LogHelper.info( TAG, "last state:" + lastDetailedState );
                LogHelper.info( TAG, "up state:" + ds );
                lastDetailedState = ds;
                lastNotifiedState = ds;
                Intent intent = new Intent( "com.sw.wifi.list.update" );
                AppHelper.app.sendBroadcast( intent );
                // A DISCONNECTED while a connect is pending is taken as the old network dropping
                // for the new one: the selected entry becomes the tracked connection,
                // lastDetailedState becomes OBTAINING_IPADDR, and the list is refreshed 500 ms
                // later.
                if( DetailedState.DISCONNECTED == ds && selectedWifi != null ) {
                    LogHelper.info( TAG, "selecte ssid:" + selectedWifi.ssid );
                    LogHelper
                            .info( TAG, "selecte netid:" + selectedWifi.networkId );
                    connectedNetId = selectedWifi.networkId;
                    connectedSsid = selectedWifi.ssid;
                    lastDetailedState = DetailedState.OBTAINING_IPADDR;
                    selectedWifi = null;
                    // new Handler() needs a Looper on the calling thread, so this branch must run
                    // on a thread that has one, such as the main thread.
                    Handler myHandler = new Handler();
                    Runnable updateTask = new ListUpdateTask();
                    myHandler.postDelayed( updateTask, 500 );
                }
            }
        }
    }

    /**
     * Saved entries (networkId not -1) keep their id, new ones get the id addNetwork returns; that
     * id is written back into the entry and enabled with all other networks disabled. The
     * parameter hides the field of the same name, hence WifiUtil.selectedWifi.
     */
    public static void connect( SwWifiInfo selectedWifi ) {
        WifiConfiguration config = buildConfiguration( selectedWifi );
        WifiUtil.selectedWifi = selectedWifi;
        connecting = true;
        if( config == null ) {
            connectedNetId = selectedWifi.networkId;
        } else {
            connectedNetId = wifiManager.addNetwork( config );
        }
        // The 30 s timeout is armed before enabling, so cancelConnectTimeout must run once the
        // connection succeeds; an earlier connect's timeout is cancelled first.
        cancelConnectTimeout();
        connectTimeoutFuture = scheduler.schedule( new TimeoutTask(
                TimeoutTask.TYPE_CONNECT ), 30, TimeUnit.SECONDS );
        WifiUtil.selectedWifi.networkId = connectedNetId;
        wifiManager.enableNetwork( connectedNetId, true );
    }

    public static boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    private static SwWifiInfo toWifiInfo( ScanResult sr ) {
        SwWifiInfo wifi = new SwWifiInfo();
        wifi.ssid = sr.SSID;
        wifi.capabilities = sr.BSSID;
        if( sr.level <= -100 ) {
            wifi.signalLevel = 0x1;
        } else if( sr.level >= -45 ) {
            wifi.signalLevel = 100;
        } else {
            wifi.signalLevel = ( (sr.level + 100) * 100 ) / 55;
        }
        wifi.securityType = securityType( sr );
        if( wifi.securityType != 0 ) {
            wifi.secured = true;
        }

        // unsecured is set only for open networks whose SSID passes isHiddenSsid; getOpenWifiList
        // and getFirstOpenWifi filter on this flag.
        if( SwWifiInfo.isHiddenSsid( wifi.ssid ) && wifi.securityType == 0 ) {

            wifi.unsecured = true;

        }
        return wifi;
    }

    /**
     * When the current SSID passes isHiddenSsid, DisconnectTask runs one second later and true is
     * returned at once; otherwise the tracked connection is cleared first so getWifiList stops
     * marking it, and the result of disableNetwork is returned.
     */
    public static boolean disconnect() {

        if( isTargetHotspot() ) {
            new Handler().postDelayed( new DisconnectTask(), 1000 );
        } else {
            connectedSsid = null;
            connectedNetId = -1;
            selectedWifi = null;
            if( wifiManager.getConnectionInfo() != null ) {
                return wifiManager.disableNetwork( wifiManager.getConnectionInfo()
                        .getNetworkId() );
            } else {
                wifiManager.disconnect();
            }
        }

        return true;
    }

    /**
     * Only entries not yet saved (networkId -1) get a configuration; saved entries get null so
     * connect reuses their id. summary carries the password, and an empty one leaves the key
     * unset.
     */
    private static WifiConfiguration buildConfiguration( SwWifiInfo es ) {
        WifiConfiguration config = null;

        if( es == null || es.networkId == -1 ) {
            config = new WifiConfiguration();
            if( es.networkId == -1 ) {
                // WifiManager expects the SSID inside double quotes.
                config.SSID = "\"" + es.ssid + "\"";
            } else {
                config.networkId = es.networkId;
            }
            switch( es.securityType ) {
                case 0:
                    config.allowedKeyManagement.set( WifiConfiguration.KeyMgmt.NONE );
                    break;
                case 1:
                    config.allowedKeyManagement.set( WifiConfiguration.KeyMgmt.NONE );
                    config.allowedAuthAlgorithms.set( WifiConfiguration.AuthAlgorithm.OPEN );
                    config.allowedAuthAlgorithms
                            .set( WifiConfiguration.AuthAlgorithm.SHARED );
                    if( es.summary.length() != 0 ) {
                        int length = es.summary.length();
                        String password = es.summary;
                        // Hex WEP keys are used as they are, anything else is quoted
                        if( ( (length == 10) || (length == 26) || (length == 58) )
                                && password.matches( "[0-9A-Fa-f]*" ) ) {
                            // For example the 10-digit hex key 0123456789 is stored raw, while
                            // abcde is stored with double quotes around it.
                            config.wepKeys[0] = password;
                        } else {
                            config.wepKeys[0] = '"' + password + '"';
                        }
                    }
                    break;
                case 2:
                    config.allowedKeyManagement.set( WifiConfiguration.KeyMgmt.WPA_PSK );
                    if( es.summary.length() != 0 ) {
                        String password = es.summary;
                        // Exactly 64 hex digits are taken as the raw pre-shared key; anything
                        // else, such as an ordinary passphrase, is quoted.
                        if( password.matches( "[0-9A-Fa-f]{64}" ) ) {
                            config.preSharedKey = password;
                        } else {
                            config.preSharedKey = '"' + password + '"';
                        }
                    }
                    break;
                default:
                    // Other security types get no configuration
                    config = null;
                    break;
            }
        }
        return config;
    }

    /**
     * Returns false when there is no connection info.
     */
    public static boolean isTargetHotspot() {
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        if( connectionInfo != null ) {
            return SwWifiInfo.isHiddenSsid( connectionInfo.getSSID() );
        }
        return false;
    }

    public static WifiInfo getConnectionInfo() {
        return wifiManager.getConnectionInfo();
    }

    /**
     * Asks ConnectivityManager, so it reports an established Wi-Fi connection rather than the
     * radio state; a missing Wi-Fi NetworkInfo counts as not connected.
     */
    public static boolean isWifiConnected() {
        NetworkInfo networkInfo = connectivityManager
                .getNetworkInfo( ConnectivityManager.TYPE_WIFI );
        return networkInfo == null ? false : networkInfo.isConnected();
    }

    public static String getGatewayAddress() {
        return AppHelper.intToIp( wifiManager.getDhcpInfo().gateway );
    }

    /**
     * Does nothing if Wi-Fi is already on; otherwise a TYPE_OPEN timeout fires after 30 s unless
     * cancelEnableTimeout runs first.
     */
    public static void enableWifi() {
        if( !isWifiEnabled() ) {
            wifiManager.setWifiEnabled( true );
            final TimeoutTask enableTask = new TimeoutTask( TimeoutTask.TYPE_OPEN );
            enableTimeoutFuture = scheduler.schedule( enableTask, 30,
                    TimeUnit.SECONDS );
        }
    }

    /**
     * cancel(true) also interrupts the task if it has started; the field is cleared so a second
     * call does nothing. cancelConnectTimeout below works the same way.
     */
    public static void cancelEnableTimeout() {
        if( enableTimeoutFuture != null ) {
            enableTimeoutFuture.cancel( true );
            enableTimeoutFuture = null;
        }
    }

    public static void cancelConnectTimeout() {
        if( connectTimeoutFuture != null ) {
            connectTimeoutFuture.cancel( true );
            connectTimeoutFuture = null;
        }
    }

    /**
     * Only scan results flagged unsecured by toWifiInfo are kept; saved configurations are not
     * consulted.
     */
    public static List getOpenWifiList() {
        List openedList = new ArrayList();

        List<ScanResult> scanResult = wifiManager.getScanResults();
        if( scanResult != null ) {
            for( ScanResult sr : scanResult ) {
                SwWifiInfo tempWifiInfo = toWifiInfo( sr );
                if( tempWifiInfo.unsecured ) {
                    LogHelper.info( TAG, "ssid:" + tempWifiInfo.ssid + ";bssid:"
                            + tempWifiInfo.capabilities );
                    openedList.add( tempWifiInfo );
                }
            }
        }
        Collections.sort( openedList, signalComparator );
        return openedList;
    }

    /**
     * Saved configurations come first, each given the tracked connection state; a scan result is
     * added as a new entry only if no saved entry matches it, so a saved network in range appears
     * once.
     */
    public static List getWifiList() {
        LogHelper.info( TAG, "get wifilist" );
        List list = new ArrayList();

        List scanResult = wifiManager.getScanResults();
        List configurations = wifiManager.getConfiguredNetworks();
        if( configurations != null ) {
            for( WifiConfiguration config : ( (List<WifiConfiguration>) configurations ) ) {
                SwWifiInfo newInfo = new SwWifiInfo( config );
                newInfo.updateState( connectedSsid, connectedNetId,
                        lastDetailedState );
                list.add( newInfo );
            }
        }

        if( scanResult != null ) {
            for( ScanResult sr : ( (List<ScanResult>) scanResult ) ) {
                boolean isExist = false;
                for( SwWifiInfo info : ( (List<SwWifiInfo>) list ) ) {
                    if( info.matchScanResult( sr ) ) {
                        isExist = true;
                    }
                }
                if( !isExist ) {
                    list.add( toWifiInfo( sr ) );
                }
            }
        }

        // Entries whose signal level is still Integer.MAX_VALUE are dropped; walking backwards
        // keeps removals from shifting indices not yet visited.
        for( int i = list.size() - 1; i >= 0; i-- ) {
            SwWifiInfo info = (SwWifiInfo) list.get( i );
            if( info.signalLevel == Integer.MAX_VALUE ) {
                list.remove( i );
            }
        }
        Collections.sort( list, signalComparator );
        return list;
    }

    public static boolean startScan() {
        return wifiManager.startScan();
    }

    /**
     * Builds the full sorted list, so the first unsecured entry in sort order is returned, or null
     * when none.
     */
    public static SwWifiInfo getFirstOpenWifi() {
        for( SwWifiInfo getWifi : ( (List<SwWifiInfo>) getWifiList() ) ) {
            if( getWifi.unsecured ) return getWifi;
        }
        return null;
    }

    public static void resetSubState() {
        WifiUtil.subState = SubState.INIT;
    }

    static float[] levelThresholds = { 4.0f, 4.2f, 4.5f, 5.0f };
    static float defaultValue = 4.3f;

    public static void init() {
        init( AppHelper.app );
    }

    /**
     * Re-reads the connection info (connected SSID and network id) without a new state.
     */
    public static void refreshState() {
        onStateChanged( null );
    }

    /**
     * The point where a connect counts as done: its 30 s timeout is disarmed and connecting is
     * cleared.
     */
    public static void onLoginSucceeded() {
        cancelConnectTimeout();
        connecting = false;
    }

}
