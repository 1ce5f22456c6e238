package app.startlist.ui;

import android.content.Context;

/**
 * The settings held in memory. MainActivity.onResume reads them from the default
 * SharedPreferences and onPause writes them back; the settings dialog changes them in between.
 */
public final class ServerSettings {
    /**
     * Preference keys of the six report-content flags (checkFlags). Each is something a person can
     * have to report: ticked off, DNS, late start (statuses 1, 2 and 3), new card, comment and new
     * person.
     */
    public static final String[] FLAG_KEYS = {"REPORT_TICKED_OFF", "REPORT_DNS", "REPORT_LATE_START",
            "REPORT_NEW_CARD", "REPORT_COMMENT", "REPORT_NEW_PERSON"};
    public static final boolean[] FLAG_DEFAULTS = {true, true, true, true, true, true};

    public final Context context;
    /**
     * Stored under DO_NOT_SHOW_AGAIN when the welcome is turned off.
     */
    public final int doNotShowAgainValue = 1;
    public boolean showWelcome = true;
    public int lastEditedPosition;
    public int postponedUntilYear = 2024;
    public int postponedUntilMonth = 1;
    public int postponedUntilDay = 1;
    public int tickOffWindowSec = 60;
    public boolean soundSignal;
    public boolean autoDns;
    public boolean[] checkFlags = FLAG_DEFAULTS.clone();
    /**
     * 0 the text list, 1 the report file, 2 both.
     */
    public int reportShare;
    /**
     * 0 off, 1 manual.
     */
    public int emailOffMan;
    public String mailTo = "";
    public int timeAdjustmentSec = 180;
    public boolean beepOnAutoTickOffOk;
    public boolean beepOnFailedAutoTickOff;
    public boolean checkCardCleared;
    /**
     * 0 off, 1 manual, 2 automatic.
     */
    public int uploadOffManAuto;
    /**
     * 0 FTP, 1 SFTP, 2 FTPS, 3 HTTP POST.
     */
    public int uploadMode;
    public boolean incrementalYamlReport;
    public int uploadIntervalMs = 300000;
    public int uploadPostConnectTimeoutSec = 10;
    public int uploadPostReadTimeoutSec = 10;
    public int uploadPostWriteTimeoutSec = 10;
    public int uploadPostCallTimeoutSec;
    public int uploadPort = 21;
    public String uploadServer = "";
    /**
     * Name and value of the HTTP header sent with a POST upload.
     */
    public String authorization = "";
    public String token = "";
    public String uploadUsername = "";
    public String uploadPassword = "";
    public String uploadDirectoryFile = "start-status.yaml";
    public boolean disableDoNotDisturbDetection;
    public boolean addPersonManually;
    public boolean newPersonWithStartTime = true;
    public boolean confirmStatusChange = true;
    /**
     * 0 none, 1 SHA-256, 2 SHA-512, 3 MD5; the encoding is 0 Base64, 1 hex.
     */
    public int checksumAlgorithm;
    public int checksumEncoding;
    public boolean gzipCompression;
    public boolean searchName = true;
    public int searchMethodName = 2;
    public boolean searchOrganization;
    public int searchMethodOrganization = 2;
    public boolean searchClass;
    public int searchMethodClass = 1;
    public boolean searchBibNumber = true;
    public int searchMethodBibNumber = 1;
    public boolean searchCard = true;
    public int searchMethodCard = 1;
    public boolean searchStartName;
    public int searchMethodStartName = 1;
    public boolean searchComment;
    public int searchMethodComment = 2;
    /**
     * When on, only persons with status 2 (DNS) are searched.
     */
    public boolean dnsSearchEnabledSetting;

    public ServerSettings(Context context) {
        this.context = context;
    }
}
