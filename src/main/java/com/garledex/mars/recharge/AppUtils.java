/*
 * Holds the app's shared settings and small helpers, all in static members. These include portal
 * and plan-lookup URL templates and SMS text templates whose <token> markers callers replace
 * before use. There are also SharedPreferences keys, two parallel provider tables, and a mutable
 * logged-in mobile number and PIN. userUrl fills <mob> and <pin> from those two fields at the
 * moment it is called, so a URL built before they change keeps the old values. openDashboard reads
 * the "ut_type" preference to choose the next screen, while olderVersion, deviceId, showProgress
 * and showDialog stand on their own.
 */
package com.garledex.mars.recharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AppUtils {
    /**
     * APPNAME_URL and FOLDER_NAME hold the same text but are separate constants, so editing one
     * leaves the other unchanged.
     */
    public static final String APPNAME_URL = "pejo";
    /**
     * Matches the package declared above only by its text; nothing links the two, so renaming the
     * package leaves this string as it is.
     */
    public static final String APP_PACKAGE = "com.garledex.mars.recharge";
    /**
     * Its only token is <mobno>, which userUrl does not replace, so the caller must fill it.
     */
    public static final String Operator_Api = "https://www.freecharge.in/rest/operators/mapping/v3/<mobno>";
    /**
     * Both <mob> and <msg> land in a query string, so message text with spaces or '&' has to be
     * URL-encoded before it is substituted.
     */
    public static final String Whatsapp_Api = "https://api.whatsapp.com/send?phone=91<mob>&text=<msg>";
    /**
     * Most portal templates below carry <mob> and <pin>, which userUrl fills; every other token,
     * such as <cid>, <amt> or <rmk>, stays in place for the caller to replace.
     */
    public static final String UPICODE_URL = "https://portal.example/Recharge/UPIPaymentRequestAPI.asmx/AdminUpiDetails?MobileNo=<mob>&PinNo=<pin>";
    public static final String BANKDETAIL_URL = "https://portal.example/Recharge/AndroidApi.asmx/GetMyBankDetail?MobileNo=<mob>&PinNo=<pin>";
    public static final String COMPLAINTLIST_URL = "https://portal.example/ReCharge/AndroidApi.asmx/UserwiseComplain?";
    /**
     * The plan-info templates pack their own parameters into the single Url= value, separated by
     * %7C, the percent-encoding of '|'. This one and BSNLPOSTPAID_INFO_URL are the same string and
     * use <opt> where the others use <optr>.
     */
    public static final String BHARATGAS_INFO_URL = "http://planinfo.example/MPLAN/Services/API.asmx/BSNL?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<opt>";
    /**
     * These two and several later templates spell the login tokens <mobile_number> and
     * <pinnumber>. userUrl matches only <mob> and <pin>, so it leaves these unchanged.
     */
    public static final String CREDIT_URL_PARAMETERS = "https://portal.example/ReCharge/AndroidApi.asmx/MyTopUp?MobileNo=<mobile_number>&PinNo=<pinnumber>";
    public static final String DEBIT_URL_PARAMETERS = "https://portal.example/ReCharge/AndroidApi.asmx/MydownLinePayment?MobileNo=<mobile_number>&PinNo=<pinnumber>";
    /**
     * Takes <cirl> and <optr>, and no customer number.
     */
    public static final String SIMPLE_PLAN_URL = "http://planinfo.example/MPLAN/Services/API.asmx/SIMPLE?Url=apikey=YOUR_API_KEY%7Ccricle=<cirl>%7Coperator=<optr>";
    public static final String DTH_INFO_URL = "http://planinfo.example/MPLAN/Services/API.asmx/DTH_CUSTOMER_INFO?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";
    public static final String DTH_PLANSIMPLE_URL = "http://planinfo.example/MPLAN/Services/API.asmx/DTH?Url=apikey=YOUR_API_KEY%7Coperator=<optr>";
    public static final String ROFFER_URL = "http://planinfo.example/MPLAN/Services/API.asmx/ROFFER?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";
    public static final String BSNLPOSTPAID_INFO_URL = "http://planinfo.example/MPLAN/Services/API.asmx/BSNL?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<opt>";
    public static final String ELECTRICITY_INFO_URL = "http://planinfo.example/MPLAN/Services/API.asmx/ELECTRICITY_INFO?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";
    public static final String GAS_INFO_URL = "http://planinfo.example/MPLAN/Services/API.asmx/GAS_INFO?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";
    /**
     * Unlike the other plan-info templates, this one uses https, takes <polno> in the tel slot and
     * ends with an empty mob= value.
     */
    public static final String INSURANCE_INFO_URL = "https://planinfo.example/MPLAN/Services/API.asmx/LIC_Plan?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<polno>%7Coperator=<optr>%7Cmob=";
    /**
     * Uses <mobileno> and <pinnumber> plus the date tokens <startdt> and <enddt>, none of which
     * userUrl fills. Reports differs only by taking the command as <cmd>.
     */
    public static final String FOS_Statements = "https://portal.example/ReCharge/APIAndroid.aspx?Mob=<mobileno>&pin=<pinnumber>&StartDate=<startdt>&EndDate=<enddt>&Cmd=FosStatement&source=ANDROID";
    public static final String Reports = "https://portal.example/ReCharge/APIAndroid.aspx?Mob=<mobileno>&pin=<pinnumber>&StartDate=<startdt>&EndDate=<enddt>&Cmd=<cmd>&source=ANDROID";
    public static final String PAYREQLISTMY_PARAMETERS = "https://portal.example/ReCharge/AndroidApi.asmx/PaymentRequestList?MobileNo=<mob>&PinNo=<pin>";
    /**
     * Same credentials as PAYREQLISTMY_PARAMETERS against a different endpoint, plus a <dt1> to
     * <dt2> date range.
     */
    public static final String PAYREQLIST_PARAMETERS = "https://portal.example/ReCharge/AndroidApi.asmx/ChiledPaymentRequestList?MobileNo=<mob>&PinNo=<pin>&StartDate=<dt1>&EndDate=<dt2>";
    public static final String PAYMENTREVERT_URL = "https://portal.example/ReCharge/AndroidApi.asmx/PaymentRevert?MobileNo=<mob>&PinNo=<pin>&ChildId=<cid>&Amount=<amt>&Remarks=<rmk>";
    public static final String PAYMENTREQUEST_URL = "https://portal.example/ReCharge/AndroidApi.asmx/PaymentRequest?MobileNo=<mob>&PinNo=<pin>&BankName=<bnk>&Amount=<amt>&TransferId=<utr>&Paymenttype=<ptyp>&Remarks=<rmk>";
    public static final String COMMISIONDATE_URL_PARAMETERS = "https://portal.example/ReCharge/AndroidApi.asmx/DateWiseCommission?MobileNo=<mob>&PinNo=<pin>&Date=<dt1>";
    public static final String CREDITLIST_URL = "https://portal.example/ReCharge/AndroidApi.asmx/CreditList?MobileNo=<mob>&PinNo=<pin>";
    public static final String DEBITLIST_URL = "https://portal.example/ReCharge/AndroidApi.asmx/DebitList?MobileNo=<mob>&PinNo=<pin>";
    /**
     * Besides the credentials it needs six more tokens: <pid>, <st>, <ramt>, <appamt>, <btamt> and
     * <cby>.
     */
    public static final String PAYPARTIALTFR_URL_PARAMETERS = "https://portal.example/Recharge/AndroidApi.asmx/PaymentRequestProcessNew?MobileNo=<mob>&PinNo=<pin>&PaymentReqId=<pid>&ProcessStatus=<st>&RequestAmount=<ramt>&ApproveAmount=<appamt>&BalanceTransferAmount=<btamt>&CreatedBy=<cby>";
    /**
     * Asks for 25 rows; the next template calls the same endpoint with a page size of 10.
     */
    public static final String LASTTRANSACTION_PARAMETERS = "https://portal.example/ReCharge/AndroidApi.asmx/LastTransaction?MobileNo=<mob>&PinNo=<pin>&PageSize=25";
    public static final String LASTTRANSACTION_PARAMETERS5 = "https://portal.example/ReCharge/AndroidApi.asmx/LastTransaction?MobileNo=<mob>&PinNo=<pin>&PageSize=10";
    public static final String CHILDTREE_URL_PARAMETERS = "https://portal.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&UserId=<uid>&UserMobileNo=<umob>";
    /**
     * Same endpoint as CHILDTREE_URL_PARAMETERS with UserId and UserMobileNo sent empty, so after
     * userUrl nothing is left to replace.
     */
    public static final String GETCHILD_URL_PARAMETERS = "https://portal.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&UserId=&UserMobileNo=";
    public static final String CREATEUSER_URL_PARAMETERS = "https://portal.example/ReCharge/AndroidApi.asmx/CreateUser?MobileNo=<mob>&PinNo=<pin>&ParentId=<pid>&ParentMobileNo=<pmob>&UserName=<uname>&UserMobileNo=<umob>";
    /**
     * A base folder ending in '/', so a file name appended directly forms an image address.
     */
    public static final String BANNERDOWNLOAD_URL_PARAMETERS = "http://portal.example/Recharge/uploadimages/";
    public static final String BANNER_URL_PARAMETERS = "https://portal.example/ReCharge/AndroidApi.asmx/MobileBannerList?MobileNo=<mobileno>&PinNo=<pinnumber>";
    public static final String LOGIN_URL = "https://portal.example/ReCharge/AndroidApi.asmx/Authentication?MobileNo=<mob>&PinNo=<pin>";
    public static final String BALANCE_URL = "https://portal.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>";
    /**
     * A query string without a leading '?'. RECHARGE_REQUEST_URL ends with '?', so appending this
     * to it gives a complete request once <mobile_number> and <message> are filled.
     */
    public static final String RECHARGE_REQUEST_URL_PARAMETERS = "Mob=<mobile_number>&message=<message>&source=ANDROID";
    public static final String OFFER_URL = "https://portal.example/ReCharge/AndroidApi.asmx/OfferList?MobileNo=<mob>&PinNo=<pin>";
    public static final String SEARCHSTATUS_PARAMETERS = "https://portal.example/ReCharge/AndroidApi.asmx/Inquiry?MobileNo=<mob>&PinNo=<pin>&SearchMobileNo=<smob>";
    /**
     * The three collection templates differ in endpoint and in which of <advcomm>, <flt> and
     * <prtamt> they carry. The partial one sends <advcomm> as AdvCommission, while COLLECTION_URL
     * sends it as AdvanceCommision.
     */
    public static final String COLLECTIONWITHTFR_URL = "https://portal.example/ReCharge/AndroidApi.asmx/PaymentCollectionWithTransfer?MobileNo=<mob>&PinNo=<pin>&ParentBankDetail=<pbnk>&ChildBankName=<cbnk>&ChildAccountNo=<cacc>&TransferId=<utr>&Paymenttype=<ptyp>&ChildId=<cid>&ChildUsername=<cnm>&AmountWithCommission=<advamt>&Flat=<flt>&Amounts=<amt>&Remarks=<rmk>";
    public static final String COLLECTION_URL = "https://portal.example/ReCharge/AndroidApi.asmx/PaymentCollection?MobileNo=<mob>&PinNo=<pin>&ParentBankDetail=<pbnk>&ChildBankName=<cbnk>&ChildAccountNo=<cacc>&TransferId=<utr>&Paymenttype=<ptyp>&ChildId=<cid>&ChildUsername=<cnm>&AmountWithCommission=<advamt>&AdvanceCommision=<advcomm>&Amounts=<amt>&Remarks=<rmk>";
    public static final String COLLECTIONWITHTFRPARTIAL_URL = "https://portal.example/Recharge/AndroidApi.asmx/PaymentCollectionWithPartialTransfer?MobileNo=<mob>&PinNo=<pin>&ParentBankDetail=<pbnk>&ChildBankName=<cbnk>&ChildAccountNo=<cacc>&TransferId=<utr>&Paymenttype=<ptyp>&ChildId=<cid>&ChildUsername=<cnm>&AmountWithCommission=<advamt>&AdvCommission=<advcomm>&Flat=<flt>&Amounts=<amt>&PartialBalanceTransfer=<prtamt>&Remarks=<rmk>";
    public static final String COMMISION_URL_PARAMETERS = "https://portal.example/ReCharge/AndroidApi.asmx/CommissionList?MobileNo=<mob>&PinNo=<pin>";
    public static final String UNREGISTERALL_URL = "https://portal.example/ReCharge/androidapi.asmx/UnregisterAllFCMRecord?MobileNo=<mob>&PinNo=<pin>";
    /**
     * Takes <imei> besides the credentials; UNREGISTERALL_URL above needs only the credentials.
     */
    public static final String UNREGISTER_URL = "https://portal.example/ReCharge/androidapi.asmx/UnregisterFCM?MobileNo=<mob>&PinNo=<pin>&ImeiNo=<imei>";
    public static final String REFUND_URL_PARAMETERS = "https://portal.example/ReCharge/AndroidApi.asmx/RefundReport?MobileNo=<mobile_number>&PinNo=<pinnumber>";
    public static final String SERVER_REGISTER_URL = "https://portal.example/ReCharge/AndroidApi.asmx/FCMRegistration?MobileNo=<mob>&PinNo=<pin>&ImeiNumber=<imei>&FCMKey=<fkey>";
    public static final String OUTSTANDINGSTATEMENT_URL = "https://portal.example/Recharge/AndroidApi.asmx/GetDownlineOutstandingStatement?MobileNo=<mob>&PinNo=<pin>&Cid=<cid>&StartDate=<sdt>&EndDate=<edt>";
    public static final String MYOUTSTANDINGSTATEMENT_URL = "https://portal.example/Recharge/AndroidApi.asmx/GetMyOutstandingStatement?MobileNo=<mob>&PinNo=<pin>&Pid=<pid>&StartDate=<sdt>&EndDate=<edt>";
    public static final String GETSTATE_URL_PARAMETERS = "https://portal.example/ReCharge/AndroidApi.asmx/statelist?MobileNo=<mobile_number>&PinNo=<pinnumber>";
    public static final String GETCITY_URL_PARAMETERS = "https://portal.example/ReCharge/AndroidApi.asmx/citylist?MobileNo=<mobile_number>&PinNo=<pinnumber>&StateId=<stid>";
    public static final String GETMYPROFILE_URL_PARAMETERS = "https://portal.example/ReCharge/AndroidApi.asmx/GetUserInfo?MobileNo=<mobile_number>&PinNo=<pinnumber>";
    public static final String CHANGEPIN_URL = "https://portal.example/ReCharge/AndroidApi.asmx/ChangePin?MobileNo=<mob>&PinNo=<pin>&NewPinNo=<npin>";
    public static final String UPDATEMYPROFILE_URL_PARAMETERS = "https://portal.example/ReCharge/AndroidApi.asmx/UpdateUserInfo?MobileNo=<mobile_number>&PinNo=<pinnumber>&UserName=<usrnm>&PhoneNo=<usrmob>&FirstName=<usrfirstnm>&LastName=<usrlastnm>&Email=<email>&PinNumber=<usrpin>&Address=<usraddress>&CompanyName=<usrcompany>&AddharNo=<usraadhaar>&PanNo=<usrpan>&GSTNo=<usrgst>&StateId=<stid>&CityId=<ctid>";
    /**
     * Both DTH parameter strings start with '?' and DTH_PAYMENT_REQUEST_URL has none, so they
     * append to it directly. The tokens <comm> and <serviceid> are left for the caller.
     */
    public static final String DTH_SCHEME_REQUEST_URL_PARAMETERS = "?Mob=<mobileno>&pin=<pinnumber>&Cmd=<comm>&ServiceId=<serviceid>&source=ANDROID";
    public static final String DTH_PAYMENT_REQUEST_URL_PARAMETERS = "?Mob=<mobileno>&pin=<pinnumber>&Cmd=<comm>&source=ANDROID";
    public static final String DTH_PAYMENT_REQUEST_URL = "https://portal.example/ReCharge/APIAndroid.aspx";
    public static final String OFFER_IMAGE_URL = "http://portal.example/Recharge";
    public static final String OFFER_SUBMIT_URL = "https://portal.example/ReCharge/AndroidApi.asmx";
    /**
     * Ends with '?' so that RECHARGE_REQUEST_URL_PARAMETERS can follow without a separator.
     */
    public static final String RECHARGE_REQUEST_URL = "https://portal.example/ReCharge/APIs.aspx?";
    public static final String OUTSTANDINGBALANCE_URL = "https://portal.example/Recharge/AndroidApi.asmx/OutstadingBalance?MobileNo=<mob>&PinNo=<pin>";
    public static final String ADDOUTSTANDING_URL = "https://portal.example/Recharge/AndroidApi.asmx/AddOutstanding?MobileNo=<mob>&PinNo=<pin>&RequestedMoNo=<rmo>&AdvanceCommision=<adcm>&Amount=<amt>&CrDr=<cd>&Remark=<rmk>";
    public static final String ADJUSTOUTSTANDING_URL = "https://portal.example/Recharge/AndroidApi.asmx/OutstadingAdjustment?MobileNo=<mob>&PinNo=<pin>&ParentId=<pid>&ParentUsername=<pnm>&ChildId=<cid>&ChildUsername=<cnm>&Amount=<amt>&CrDr=<cd>&Remark=<rmk>";
    /**
     * Ends with an empty Cid=; GETCOMMBYCID_URL calls the same endpoint with <cid> to fill it.
     */
    public static final String OUTSTANDINGDOWNLINE_URL = "https://portal.example/Recharge/AndroidApi.asmx/GetDownlineOutstandingList?MobileNo=<mob>&PinNo=<pin>&Cid=";
    /**
     * <amnt> and <amt> are distinct tokens, so replacing "<amt>" leaves "<amnt>" intact and each
     * must be filled separately. For example, PAYMENTSMS_STRING with <amnt>=500 and <amt>=200
     * reads "...is Rs.500. Thank you for your Payment of Rs.200".
     */
    public static final String OUTSTANDINGSMS_STRING = "Dear <child>, Your Oustanding Balance on Date <dt> is Rs.<amnt>. From <parent>";
    public static final String PAYMENTSMS_STRING = "Dear <child>, Your Balance on Date <dt> is Rs.<amnt>. Thank you for your Payment of Rs.<amt>";
    public static final String PURCHASESMS_STRING = "Dear <child>, Your Balance on Date <dt> is Rs.<amnt>. Thank you for your Purchase of Rs.<amt>";
    public static final String GETCOMMBYCID_URL = "https://portal.example/Recharge/AndroidApi.asmx/GetDownlineOutstandingList?MobileNo=<mob>&PinNo=<pin>&Cid=<cid>";
    public static final String EDITCOMMISSION_URL = "https://portal.example/Recharge/AndroidApi.asmx/UpdateOutstandingCommission?MobileNo=<mob>&PinNo=<pin>&CId=<cid>&AdvanceCommision=<comm>";
    public static final String MPLANRIGHTS_URL = "https://portal.example/Recharge/AndroidApi.asmx/UserAccessRights?mobileNumber=<mob>&pin=<pin>";
    /**
     * Keys into SharedPreferences. openDashboard reads "ut_type" by its literal text rather than
     * through UT_PREFERENCE, so the two must stay identical.
     */
    public static final String USER_NAME_EDIT_TEXT_PREFERENCE = "username";
    public static final String PIN_EDIT_TEXT_PREFERENCE = "pin";
    public static final String OUTSTANDINGSMS_PREFERENCE = "outsms";
    public static final String PAYMENTSMS_PREFERENCE = "paysms";
    public static final String PURCHASESMS_PREFERENCE = "pursms";
    public static final String REMEMBER_PREFERENCE = "rememberme";
    public static final String SHOWPOPUP_PREFERENCE = "showpopuppref";
    public static final String SHOWOVERLAY_SETTINGPREF = "overlaypopuppref";
    public static final String UT_PREFERENCE = "ut_type";
    public static final String SUBSCRIBE_PREFERENCE = "subscribepref";
    public static final String UpdateApp_PREFERENCE = "yesno";
    public static final String FASTRECHARGE_PREFERENCE = "fastrech";
    public static final String MPLAN_PREFERENCE = "mplanpref";
    public static final String UN_PREFERENCE = "un_name";
    /**
     * Public and non-final, and userUrl reads them each time it runs, so whatever was last
     * assigned goes into every URL it builds afterward.
     */
    public static String RECHARGE_REQUEST_MOBILENO = "1234567890";
    public static String RECHARGE_REQUEST_PIN = "1234";
    /**
     * Non-final like the two fields above; its tokens are <mob> and <pin>, so userUrl can fill it.
     */
    public static String DASHBOARDDETAILSURL = "https://portal.example/ReCharge/AndroidApi.asmx/TodayRechrageSummary?&MobileNo=<mob>&PinNo=<pin>";
    public static final String FOLDER_NAME = "pejo";
    /**
     * A single list shared across the process; it starts empty and keeps whatever is added until
     * it is removed.
     */
    public static List<BannerBean> bannerlist = new ArrayList<>();

    /**
     * Joins the elements that are neither null nor empty with commas and skips the rest. For
     * example, {"a", null, "", "b"} gives "a,b" and an empty array gives "". A null array throws
     * NullPointerException at array.length.
     */
    public static String arrayToString(String[] array){
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < array.length; i++){
            if(i == 0){
                if(array[i] != null && !array[i].equals(""))
                    sb.append(array[i]);
            } else {
                // Each kept element after the first position gets a comma in front, so separators
                // fall between the kept values.
                if(array[i] != null && !array[i].equals(""))
                    sb.append("," + array[i]);
            }
        }
        return sb.toString();
    }


    /** Finishes the screen and opens the dashboard of the logged-in user's type (ut_type). */
    public static void openDashboard(Activity activity) {
        // A missing preference gives "", which matches no branch, so it opens
        // DistributorScreenActivity just as any unrecognised type does. The comparison ignores
        // case, so "Dealer" and "USER" both lead to HomeScreenActivity.
        String ut_type = PreferenceManager.getDefaultSharedPreferences(activity).getString("ut_type", "");
        Class<?> dashboard;
        if (ut_type.equalsIgnoreCase("dealer") || ut_type.equalsIgnoreCase("user")) {
            dashboard = HomeScreenActivity.class;
        } else if (ut_type.equalsIgnoreCase("fos")) {
            dashboard = FOSScreenActivity.class;
        } else {
            dashboard = DistributorScreenActivity.class;
        }
        // finish() only marks this screen to close after the method returns, so the launch below
        // still runs. The closed screen is dropped from the back stack, so Back from the dashboard
        // does not come here.
        activity.finish();
        activity.startActivity(new Intent(activity, dashboard));
        // Has to come after startActivity for these slide animations to replace the default
        // transition of this switch.
        activity.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    }

    /** The portal URL with the logged-in user's mobile and PIN in place of <mob> and <pin>. */
    public static String userUrl(String url) {
        // Only the exact tokens <mob> and <pin> change, every occurrence of each. For example,
        // LOGIN_URL with mobile M and PIN P ends with "?MobileNo=M&PinNo=P", while <cid> or
        // <pinnumber> in other templates stays as written.
        return url.replaceAll("<mob>", RECHARGE_REQUEST_MOBILENO).replaceAll("<pin>", RECHARGE_REQUEST_PIN);
    }

    /** Whether the installed version is older than the store's, compared part by part (1.9 is older than 1.10). */
    public static boolean olderVersion(String installed, String store) {
        // Each side is split on literal dots. A null argument throws NullPointerException, and a
        // part that is not a whole number, such as "beta" or the empty string, makes parseInt
        // throw NumberFormatException.
        String[] mine = installed.trim().split("\\."), theirs = store.trim().split("\\.");
        // Walks the longer list, counting a missing part as 0. So "1.2" against "1.2.0" is equal
        // and returns false, while "1.2" against "1.2.1" returns true at the third part.
        for (int i = 0; i < Math.max(mine.length, theirs.length); i++) {
            int a = i < mine.length ? Integer.parseInt(mine[i]) : 0, b = i < theirs.length ? Integer.parseInt(theirs[i]) : 0;
            // The first differing part decides. For "1.9" against "1.10", index 1 compares 9 with
            // 10 and returns true, where plain string order would rank "1.10" below "1.9".
            if (a != b) {
                return a < b;
            }
        }
        // Reached only when every part matches, so equal versions are never reported as older.
        return false;
    }

    /** The device's id that the portal keeps its notification registration under: ANDROID_ID, before Android 10 the IMEI. */
    public static String deviceId(Context context) {
        try {
            // SDK_INT above P means Android 10 or later, where the platform stops giving the IMEI
            // to ordinary apps, so ANDROID_ID is read instead.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            // getDeviceId needs the phone-state permission; without it the call throws
            // SecurityException, which the catch below handles.
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException secE) {
            // After printing the trace it returns one fixed string, the same on every device that
            // ends up here.
            secE.printStackTrace();
            return "12345678901234";
        }
    }

    /** Shows the progress dialog (remove_border_pdialog) that the screens show while the portal answers. */
    public static Dialog showProgress(Activity activity) {
        // The theme and the transparent window background leave only the inflated layout visible.
        Dialog progressDialog = new Dialog(activity, R.style.TransparentProgressDialogWithPngImage);
        progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // requestWindowFeature has to run before setContentView; the platform throws if a window
        // feature is requested after content is added.
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(LayoutInflater.from(activity).inflate(R.layout.remove_border_pdialog, null));
        // Not cancelable, so Back and taps outside do not close it. The caller must keep the
        // returned Dialog and dismiss it when the portal answers, or it stays on screen.
        progressDialog.setCancelable(false);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Shows the customdialog with a title and a message. With an action, Cancel shows too and OK runs the
     * action; without one, OK only closes it.
     */
    public static Dialog showDialog(Activity activity, String title, String message, final Runnable onOk) {
        final Dialog dialog = new Dialog(activity);
        // As in showProgress, the title bar is removed before setContentView for the same reason.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog);
        // setLayout runs after setContentView and widens the window to full width and content
        // height; the transparent background lets the layout's own shape show.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Set on the window attributes before show() so the animation applies when the dialog
        // appears.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        ((TextView) dialog.findViewById(R.id.textViewtitle1)).setText(title);
        TextView msgbox = (TextView) dialog.findViewById(R.id.textViewmsg1);
        msgbox.setText(message);
        // Lets a long message scroll inside the TextView instead of being cut off.
        msgbox.setMovementMethod(new ScrollingMovementMethod());
        // Not cancelable, so only the OK or Cancel button closes it.
        dialog.setCancelable(false);
        dialog.findViewById(R.id.BTN_OK1).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Dismissing first means the dialog is already gone when the action runs, whether
                // the action opens a screen, shows another dialog or finishes the activity.
                dialog.dismiss();
                if (onOk != null) {
                    onOk.run();
                }
            }
        });
        View cancel = dialog.findViewById(R.id.BTN_CANCEL1);
        // GONE removes Cancel from the layout instead of leaving blank space where it was.
        cancel.setVisibility(onOk == null ? View.GONE : View.VISIBLE);
        // Cancel only closes the dialog; onOk never runs from it.
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // Returned already showing, so a caller can also dismiss it itself.
        return dialog;
    }

    /**
     * Holds 94 names that line up one for one with allProviderArrayImages (AirtelDTH with
     * airtel_dth, and so on). Adding, removing or reordering a name needs the same edit in the
     * other array, or every later pair shifts by one.
     */
    public static String[] allProviderArray = {
            "AirtelDTH",
            "DishTV",
            "SunDirect",
            "TataSky",
            "VideoconD2H",
            "Vodafone",
            "Idea",
            "Airtel",
            "BSNL",
            "RelianceJio",
            "MTNL","BajajFinserv","HomeCredit","CapitalFinance","Fastag","RajkotTrafficPoliceChallan",
            "PGVCL","PaschimGujaratVijCompanyLtd","PaschimGujaratVijCompanyLimited",
            "MadhyaGujaratVijCompanyLimited","DakshinGujaratVijCompanyLimited",
            "UttarGujaratVijCompanyLimited","TorrentPower","BSESRajdhaniPowerLimitedDelhi","BSESYamunaPowerLimitedDelhi","northdelhipowerlimited","SouthernPowerDistributionCompanyofTelanganaLimited",
            "BrihanMumbaiElectricSupplyandTransportUndertaking","SouthernpowerDistributionCompanyLtdofAndhraPradesh",
            "MadhyaPradeshMadhyaKshetraVidyutVitaranCompany","MSEDCLimited",
            "NoidaPowerCompanyLimited","MadhyaPradeshPaschimKshetraVidyutVitaran",
            "CalcuttaElectricitySupplyLtd","ChhattisgarhStateElectricityBoard",
            "IndiaPowerCorporationLimited","BangaloreElectricitySupplyCompany","RAssamPowerDistributionCompanyLtd","AssamPowerDistributionCompanyLtd","BharatpurElectricityServicesLtd","BikanerElectricitySupplyLimited"
            ,"ChamundeshwariElectricitySupplyCorpLtd","DamanandDiuElectricityDepartment","DakshinHaryanaBijliVitranNigam","DNHPowerDistributionCompanyLimited","EasternPowerDistributionCompanyofAndhraPradeshLimited","GulbargaElectricitySupplyCompanyLimited","HubliElectricitySupplyCompanyLtd","JamshedpurUtilitiesandServicesCompanyLimited",
            "JaipurandAjmerViyutVitranNigam","JodhpurVidyutVitranNigamLtd","JharkhandBijliVitranNigamLimited","KotaElectricityDistributionLtd","MadhyaPradeshPoorvKshetraVidyutVitaranCompanyLimited-Jabalpur","MeghalayaPowerDistributionCorporationLtd"
            ,"NorthBiharPowerDistributionCompanyLtd","ODISHADiscoms","PunjabStatePowerCorporationLtd","AdaniElectricityMumbaiLimited","RajasthanVidyutVitranNigamLimited","SouthBiharPowerDistributionCompanyLtd"
            ,"SNDLNagpur","TripuraStateElectricityCorporationLtd","TamilNaduElectricityBoard","TPAjmerDistributionLtd","TataPowerMumbai","UttarHaryanaBijliVitranNigam","UttarakhandPowerCorporationLimited",
            "UttarPradeshPowerCorpLtd-URBAN","UttarPradeshPowerCorpLtd-RURAL","WestBengalStateElectricity","ADANIGAS","MahanagarGasLimited","IndraprastGas","GujaratGascompanyLimited","HaryanaCitygas",
            "SitiEnergyGas","BharatGas","TripuraNaturalGasCompanyLtd","SabarmatiGasLimited","UniqueCentralPipedGasesPvtLtd","VadodaraGasLimited","AavantikaGasLtd",
            "LnTFinancialServices",
            "IDFCFirstBankLtd",
            "HDFCBank-Fastag",
            "BankOfBaroda-Fastag",
            "ICICIBankFastag",
            "IndusladBankFASTag",
            "EquitasFASTagRecharge",
            "KotakMahindraBank-Fastag",
            "IDFCFIRSTBank-FasTag",
            "IndianHighwaysManagementCompanyLtdFASTag",
            "playcode"
    };


    /**
     * Holds 94 drawable ids in the order of allProviderArray, and some repeat; for example,
     * zero-based entries 16 to 18 all use paschimgujvij. The trailing comma after the last entry
     * is legal Java and adds no element.
     */
    public static Integer[] allProviderArrayImages = {
            R.drawable.airtel_dth,
            R.drawable.dishtv_dth,
            R.drawable.sun_dth,
            R.drawable.tatasky_dth,
            R.drawable.videocon_dth,
            R.drawable.vodafon_rgh,
            R.drawable.idea_logo,
            R.drawable.airtel_rgh,
            R.drawable.bsnl_rgh,
            R.drawable.rel_jio,
            R.drawable.mtnl_logo,
            R.drawable.bajaj,
            R.drawable.homefirst,
                    R.drawable.capitalfinance,
                    R.drawable.fastag,
                    R.drawable.trafficrajkot,

            R.drawable.paschimgujvij,
            R.drawable.paschimgujvij,
            R.drawable.paschimgujvij,
            R.drawable.madhyagujvij,
            R.drawable.dgvcl,
            R.drawable.uttargujvij,
            R.drawable.torrent,R.drawable.bsesrajdhani,R.drawable.bsesyamuna,
            R.drawable.ndpl,R.drawable.southernpower,R.drawable.bestele,R.drawable.southernpower,
            R.drawable.madhyaele,R.drawable.msedc,R.drawable.noida,R.drawable.madhyaele,R.drawable.cesce,R.drawable.chattis,R.drawable.indiapower,
            R.drawable.bescom,R.drawable.apdcl,R.drawable.apdcl,R.drawable.cesce,R.drawable.cesce,R.drawable.cesce,R.drawable.ddl,
            R.drawable.dhbvn,R.drawable.dnhpdcl,R.drawable.apepdcl,R.drawable.gescom,R.drawable.hescom,R.drawable.jamshedpur,R.drawable.avvnl,
            R.drawable.jovvnl,R.drawable.jbvnl,R.drawable.kedl,R.drawable.madhyaele,R.drawable.megapower,R.drawable.northbihar,
            R.drawable.odisha,R.drawable.pspcl,R.drawable.adani,R.drawable.rajele,R.drawable.southernpower,R.drawable.sndl,
            R.drawable.tsecl,R.drawable.tneb,R.drawable.tpadl,R.drawable.tatapower,R.drawable.uhbvn,R.drawable.upcl,R.drawable.uppcl,
            R.drawable.uppcl,
            R.drawable.wbsedcl,R.drawable.adani,R.drawable.mgas,R.drawable.igl,R.drawable.ggas,R.drawable.hcg,R.drawable.sitigas,
            R.drawable.bharatgas,R.drawable.tngcl,R.drawable.sabarmatigas,R.drawable.ucpgl,R.drawable.vadogas,R.drawable.avantikagas,
            R.drawable.lnt,
            R.drawable.idfcfirst,
            R.drawable.fthdfc,
            R.drawable.ftbob,
            R.drawable.fticici,
            R.drawable.ftindusind,
            R.drawable.ftequitas,
            R.drawable.ftkotak,
            R.drawable.ftidfc,
            R.drawable.fastag,
            R.drawable.gpay,
    };

}
