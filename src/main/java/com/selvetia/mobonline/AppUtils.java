/*
 * Holds the app's shared constants and a few static helpers. Most members are backend URL
 * templates whose angle-bracket tokens, such as <mob> and <pin>, are placeholders. Nothing here
 * fills those tokens, so callers must replace each one before sending a request. The other
 * constants are message templates, short key strings, and two arrays that pair provider names with
 * drawable resources by position. The helpers are independent of each other and of the constants,
 * and several fields are non-final statics, so their values are process-wide state that any caller
 * can reassign.
 */
package com.selvetia.mobonline;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Window;
import android.widget.ProgressBar;

import com.github.ybq.android.spinkit.style.DoubleBounce;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Every member is static, so callers use the class name directly. The static initializers,
 * including the two arrays and the banner list, run once when the class first loads.
 */
public class AppUtils {

    /**
     * Holds a plain display name, not a URL.
     */
    public static final String APPNAME_URL = "Pay Hub";
    public static final String PACKAGE_NAME = "com.selvetia.mobonline";

    public static final String FOLDER_NAME = "PayHub";

    /**
     * Built by concatenating PACKAGE_NAME. Both parts are compile-time constants, so the result is
     * a compile-time constant too, and other classes that read it get the value inlined at their
     * own compile time.
     */
    public static final String Shareapplink="https://play.google.com/store/apps/details?id="+PACKAGE_NAME;

    public static final String contactuspage = "http://payapi.example/Recharge/ContactUsNew.aspx";

    public static final String Whatsapp_contact = "http://wa.me/910000000000?text=How_To_Use_Application";

    /**
     * Has no trailing slash, so any path appended to it must start with one.
     */
    public static final String OFFER_IMAGE_URL = "http://payapi.example/Recharge";

    public static final String OFFER_SUBMIT_URL = "https://payapi.example/ReCharge/AndroidApi.asmx";

    /**
     * Everything after "Url=" is a single query value. The %7C sequences are percent-encoded '|'
     * characters separating the inner key=value pairs. A value substituted for <cirl> or <optr>
     * that contains '&' would end the Url parameter early, so such values need encoding first.
     */
    public static final String SIMPLE_PLAN_URL = "http://plans.payapi.example/MPLAN/Services/API.asmx/SIMPLE?Url=apikey=YOUR_API_KEY%7Ccricle=<cirl>%7Coperator=<optr>";

    /**
     * Uses the same Url-wrapped form as the simple-plan template. The tel slot takes the token
     * <mobi>, which is distinct from the <mob> token in other templates, so replacing "<mob>"
     * leaves it untouched.
     */
    public static final String ROFFER_URL = "http://plans.payapi.example/MPLAN/Services/API.asmx/ROFFER?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";

    /**
     * Unlike its neighbours, this template carries only the operator token and no tel or offer
     * part.
     */
    public static final String DTH_PLANSIMPLE_URL = "http://plans.payapi.example/MPLAN/Services/API.asmx/DTH?Url=apikey=YOUR_API_KEY%7Coperator=<optr>";

    public static final String DTH_INFO_URL = "http://plans.payapi.example/MPLAN/Services/API.asmx/DTH_CUSTOMER_INFO?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";

    public static final String GAS_INFO_URL = "http://plans.payapi.example/MPLAN/Services/API.asmx/GAS_INFO?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";

    public static final String ELECTRICITY_INFO_URL = "http://plans.payapi.example/MPLAN/Services/API.asmx/ELECTRICITY_INFO?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";

    /**
     * Base address only. The parameter strings that follow begin with '?', so plain concatenation
     * base + parameters yields exactly one query separator.
     */
    public static final String DTH_PAYMENT_REQUEST_URL = "https://payapi.example/ReCharge/APIAndroid.aspx";
    public static final String DTH_PAYMENT_REQUEST_URL_PARAMETERS = "?Mob=<mobileno>&pin=<pinnumber>&Cmd=<comm>&source=ANDROID";

    /**
     * Same as the payment parameters plus a ServiceId slot, to be appended to the same base.
     */
    public static final String DTH_SCHEME_REQUEST_URL_PARAMETERS = "?Mob=<mobileno>&pin=<pinnumber>&Cmd=<comm>&ServiceId=<serviceid>&source=ANDROID";

    /**
     * The command is a placeholder here, while the FOS statement template next to it fixes Cmd to
     * a literal value and otherwise matches this one.
     */
    public static final String Reports = "https://payapi.example/ReCharge/APIAndroid.aspx?Mob=<mobileno>&pin=<pinnumber>&StartDate=<startdt>&EndDate=<enddt>&Cmd=<cmd>&source=ANDROID";

    public static final String FOS_Statements = "https://payapi.example/ReCharge/APIAndroid.aspx?Mob=<mobileno>&pin=<pinnumber>&StartDate=<startdt>&EndDate=<enddt>&Cmd=FosStatement&source=ANDROID";

    /**
     * Ends with '?', and RECHARGE_REQUEST_URL_PARAMETERS starts without one, so joining the two
     * gives a valid query string.
     */
    public static final String RECHARGE_REQUEST_URL =  "https://payapi.example/ReCharge/APIs.aspx?";

    public static final String RECHARGE_REQUEST_URL_PARAMETERS = "Mob=<mobile_number>&message=<message>&source=ANDROID";

    /**
     * These three fields are non-final. They start with fixed values, but any code can overwrite
     * them, and every reader in the process then sees the new value.
     */
    public static String RECHARGE_REQUEST_MOBILENO = "1234567890";
    public static String RECHARGE_REQUEST_PIN = "1234";
    public static String DEFAULT_PIN = "1234";

    public static final String BANNER_URL_PARAMETERS = "https://payapi.example/ReCharge/AndroidApi.asmx/MobileBannerList?MobileNo=<mobileno>&PinNo=<pinnumber>";

    /**
     * Ends in a slash, so a file name can be appended directly to form a full download address.
     */
    public static final String BANNERDOWNLOAD_URL_PARAMETERS = "http://payapi.example/Recharge/uploadimages/";

    /**
     * The authentication, balance, transaction, offer and summary templates all use the tokens
     * <mob> and <pin>. Other groups below use <mobile_number>, <pinnumber>, <MobileNo> or <pass>,
     * so each template needs its own exact tokens replaced.
     */
    public static final String LOGIN_URL = "https://payapi.example/ReCharge/AndroidApi.asmx/Authentication?MobileNo=<mob>&PinNo=<pin>";

    public static final String BALANCE_URL = "https://payapi.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>";

    /**
     * The two transaction-list templates differ only in PageSize: 25 here and 10 in the next one.
     */
    public static final String LASTTRANSACTION_PARAMETERS = "https://payapi.example/ReCharge/AndroidApi.asmx/LastTransaction?MobileNo=<mob>&PinNo=<pin>&PageSize=25";

    public static final String LASTTRANSACTION_PARAMETERS5 = "https://payapi.example/ReCharge/AndroidApi.asmx/LastTransaction?MobileNo=<mob>&PinNo=<pin>&PageSize=10";

    public static final String OFFER_URL = "https://payapi.example/ReCharge/AndroidApi.asmx/OfferList?MobileNo=<mob>&PinNo=<pin>";

    public static final String DASHBOARDDETAILSURL = "https://payapi.example/ReCharge/AndroidApi.asmx/TodayRechrageSummary?&MobileNo=<mob>&PinNo=<pin>";

    /**
     * Besides the usual credentials, needs <imei> and <fkey>. The unregister template below names
     * its device slot ImeiNo rather than ImeiNumber.
     */
    public static final String SERVER_REGISTER_URL = "https://payapi.example/ReCharge/AndroidApi.asmx/FCMRegistration?MobileNo=<mob>&PinNo=<pin>&ImeiNumber=<imei>&FCMKey=<fkey>";

    public static final String UNREGISTER_URL = "https://payapi.example/ReCharge/androidapi.asmx/UnregisterFCM?MobileNo=<mob>&PinNo=<pin>&ImeiNo=<imei>";

    public static final String UNREGISTERALL_URL = "https://payapi.example/ReCharge/androidapi.asmx/UnregisterAllFCMRecord?MobileNo=<mob>&PinNo=<pin>";

    /**
     * The same endpoint appears again as GETCHILD_URL_PARAMETERS with UserId and UserMobileNo left
     * empty instead of templated.
     */
    public static final String CHILDTREE_URL_PARAMETERS = "https://payapi.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&UserId=<uid>&UserMobileNo=<umob>";

    public static final String CREDIT_URL_PARAMETERS = "https://payapi.example/ReCharge/AndroidApi.asmx/MyTopUp?MobileNo=<mobile_number>&PinNo=<pinnumber>";

    public static final String DEBIT_URL_PARAMETERS = "https://payapi.example/ReCharge/AndroidApi.asmx/MydownLinePayment?MobileNo=<mobile_number>&PinNo=<pinnumber>";

    public static final String REFUND_URL_PARAMETERS = "https://payapi.example/ReCharge/AndroidApi.asmx/RefundReport?MobileNo=<mobile_number>&PinNo=<pinnumber>";

    public static final String GETCITY_URL_PARAMETERS = "https://payapi.example/ReCharge/AndroidApi.asmx/citylist?MobileNo=<mobile_number>&PinNo=<pinnumber>&StateId=<stid>";

    public static final String GETSTATE_URL_PARAMETERS = "https://payapi.example/ReCharge/AndroidApi.asmx/statelist?MobileNo=<mobile_number>&PinNo=<pinnumber>";

    /**
     * Carries two mobile-style tokens and two pin-style tokens. <mobile_number> and <pinnumber>
     * are the caller's own credentials, while <usrmob> and <usrpin> are the profile values being
     * written. Swapping them sends the wrong data in each slot.
     */
    public static final String UPDATEMYPROFILE_URL_PARAMETERS = "https://payapi.example/ReCharge/AndroidApi.asmx/UpdateUserInfo?MobileNo=<mobile_number>&PinNo=<pinnumber>&UserName=<usrnm>&PhoneNo=<usrmob>&FirstName=<usrfirstnm>&LastName=<usrlastnm>&Email=<email>&PinNumber=<usrpin>&Address=<usraddress>&CompanyName=<usrcompany>&AddharNo=<usraadhaar>&PanNo=<usrpan>&GSTNo=<usrgst>&StateId=<stid>&CityId=<ctid>";

    public static final String GETMYPROFILE_URL_PARAMETERS = "https://payapi.example/ReCharge/AndroidApi.asmx/GetUserInfo?MobileNo=<mobile_number>&PinNo=<pinnumber>";

    /**
     * Pairs parent fields, <pid> and <pmob>, with new-user fields, <uname> and <umob>, alongside
     * the requesting credentials.
     */
    public static final String CREATEUSER_URL_PARAMETERS = "https://payapi.example/ReCharge/AndroidApi.asmx/CreateUser?MobileNo=<mob>&PinNo=<pin>&ParentId=<pid>&ParentMobileNo=<pmob>&UserName=<uname>&UserMobileNo=<umob>";

    public static final String COMMISION_URL_PARAMETERS = "https://payapi.example/ReCharge/AndroidApi.asmx/CommissionList?MobileNo=<mob>&PinNo=<pin>";

    /**
     * Takes a single date through <dt1>. The payment-request list below uses <dt1> and <dt2> as a
     * start and end range.
     */
    public static final String COMMISIONDATE_URL_PARAMETERS = "https://payapi.example/ReCharge/AndroidApi.asmx/DateWiseCommission?MobileNo=<mob>&PinNo=<pin>&Date=<dt1>";

    public static final String GETCHILD_URL_PARAMETERS = "https://payapi.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&UserId=&UserMobileNo=";

    public static final String PAYREQLIST_PARAMETERS = "https://payapi.example/ReCharge/AndroidApi.asmx/ChiledPaymentRequestList?MobileNo=<mob>&PinNo=<pin>&StartDate=<dt1>&EndDate=<dt2>";

    public static final String PAYREQLISTMY_PARAMETERS = "https://payapi.example/ReCharge/AndroidApi.asmx/PaymentRequestList?MobileNo=<mob>&PinNo=<pin>";

    /**
     * The three collection templates share most slots. This one adds AdvanceCommision, the next
     * adds Flat, and the partial variant has both plus PartialBalanceTransfer. A caller switching
     * variants must fill the extra tokens.
     */
    public static final String COLLECTION_URL = "https://payapi.example/ReCharge/AndroidApi.asmx/PaymentCollection?MobileNo=<mob>&PinNo=<pin>&ParentBankDetail=<pbnk>&ChildBankName=<cbnk>&ChildAccountNo=<cacc>&TransferId=<utr>&Paymenttype=<ptyp>&ChildId=<cid>&ChildUsername=<cnm>&AmountWithCommission=<advamt>&AdvanceCommision=<advcomm>&Amounts=<amt>&Remarks=<rmk>";

    public static final String COLLECTIONWITHTFR_URL = "https://payapi.example/ReCharge/AndroidApi.asmx/PaymentCollectionWithTransfer?MobileNo=<mob>&PinNo=<pin>&ParentBankDetail=<pbnk>&ChildBankName=<cbnk>&ChildAccountNo=<cacc>&TransferId=<utr>&Paymenttype=<ptyp>&ChildId=<cid>&ChildUsername=<cnm>&AmountWithCommission=<advamt>&Flat=<flt>&Amounts=<amt>&Remarks=<rmk>";

    public static final String COLLECTIONWITHTFRPARTIAL_URL = "https://payapi.example/Recharge/AndroidApi.asmx/PaymentCollectionWithPartialTransfer?MobileNo=<mob>&PinNo=<pin>&ParentBankDetail=<pbnk>&ChildBankName=<cbnk>&ChildAccountNo=<cacc>&TransferId=<utr>&Paymenttype=<ptyp>&ChildId=<cid>&ChildUsername=<cnm>&AmountWithCommission=<advamt>&AdvCommission=<advcomm>&Flat=<flt>&Amounts=<amt>&PartialBalanceTransfer=<prtamt>&Remarks=<rmk>";

    /**
     * Needs both a requested amount and an approved amount, plus a separate balance-transfer
     * amount and the creator through <cby>.
     */
    public static final String PAYPARTIALTFR_URL_PARAMETERS = "https://payapi.example/Recharge/AndroidApi.asmx/PaymentRequestProcessNew?MobileNo=<mob>&PinNo=<pin>&PaymentReqId=<pid>&ProcessStatus=<st>&RequestAmount=<ramt>&ApproveAmount=<appamt>&BalanceTransferAmount=<btamt>&CreatedBy=<cby>";

    /**
     * The downline statement identifies the other party with Cid, while the own-statement template
     * below uses Pid. Both take <sdt> and <edt> for the range.
     */
    public static final String OUTSTANDINGSTATEMENT_URL = "https://payapi.example/Recharge/AndroidApi.asmx/GetDownlineOutstandingStatement?MobileNo=<mob>&PinNo=<pin>&Cid=<cid>&StartDate=<sdt>&EndDate=<edt>";

    public static final String MYOUTSTANDINGSTATEMENT_URL = "https://payapi.example/Recharge/AndroidApi.asmx/GetMyOutstandingStatement?MobileNo=<mob>&PinNo=<pin>&Pid=<pid>&StartDate=<sdt>&EndDate=<edt>";

    public static final String OUTSTANDINGBALANCE_URL = "https://payapi.example/Recharge/AndroidApi.asmx/OutstadingBalance?MobileNo=<mob>&PinNo=<pin>";

    /**
     * Ends with an empty Cid, so no child is selected. GETCOMMBYCID_URL targets the same endpoint
     * with a <cid> slot instead.
     */
    public static final String OUTSTANDINGDOWNLINE_URL = "https://payapi.example/Recharge/AndroidApi.asmx/GetDownlineOutstandingList?MobileNo=<mob>&PinNo=<pin>&Cid=";

    public static final String GETCOMMBYCID_URL = "https://payapi.example/Recharge/AndroidApi.asmx/GetDownlineOutstandingList?MobileNo=<mob>&PinNo=<pin>&Cid=<cid>";

    /**
     * The CrDr slot, <cd>, takes the credit/debit flag. The adjustment template below uses the
     * same token name.
     */
    public static final String ADDOUTSTANDING_URL = "https://payapi.example/Recharge/AndroidApi.asmx/AddOutstanding?MobileNo=<mob>&PinNo=<pin>&RequestedMoNo=<rmo>&AdvanceCommision=<adcm>&Amount=<amt>&CrDr=<cd>&Remark=<rmk>";

    public static final String EDITCOMMISSION_URL = "https://payapi.example/Recharge/AndroidApi.asmx/UpdateOutstandingCommission?MobileNo=<mob>&PinNo=<pin>&CId=<cid>&AdvanceCommision=<comm>";

    public static final String BANKDETAIL_URL = "https://payapi.example/Recharge/AndroidApi.asmx/GetMyBankDetail?MobileNo=<mob>&PinNo=<pin>";

    public static final String ADJUSTOUTSTANDING_URL = "https://payapi.example/Recharge/AndroidApi.asmx/OutstadingAdjustment?MobileNo=<mob>&PinNo=<pin>&ParentId=<pid>&ParentUsername=<pnm>&ChildId=<cid>&ChildUsername=<cnm>&Amount=<amt>&CrDr=<cd>&Remark=<rmk>";

    public static final String CREDITLIST_URL = "https://payapi.example/ReCharge/AndroidApi.asmx/CreditList?MobileNo=<mob>&PinNo=<pin>";

    public static final String DEBITLIST_URL = "https://payapi.example/ReCharge/AndroidApi.asmx/DebitList?MobileNo=<mob>&PinNo=<pin>";

    /**
     * The SMS templates are filled by token replacement. <amnt> and <amt> are different tokens, so
     * in the payment and purchase messages replacing "<amt>" does not alter "<amnt>", and each
     * needs its own value.
     */
    public static final String OUTSTANDINGSMS_STRING = "Dear <child>, Your Oustanding Balance on Date <dt> is Rs.<amnt>. From <parent>";

    public static final String PAYMENTSMS_STRING = "Dear <child>, Your Balance on Date <dt> is Rs.<amnt>. Thank you for your Payment of Rs.<amt>";

    public static final String PURCHASESMS_STRING = "Dear <child>, Your Balance on Date <dt> is Rs.<amnt>. Thank you for your Purchase of Rs.<amt>";

    /**
     * Ends with '?' and has no parameters, so the caller supplies the whole query.
     */
    public static final String COMPLAINTLIST_URL = "https://payapi.example/ReCharge/AndroidApi.asmx/UserwiseComplain?";

    public static final String Operator_Api = "https://www.freecharge.in/rest/operators/mapping/v3/<mobno>";

    public static final String Whatsapp_Api = "https://api.whatsapp.com/send?phone=91<mob>&text=<msg>";

    /**
     * A key string whose value is "yesno". Only this value reaches readers, so renaming the field
     * is harmless but changing the string changes the key.
     */
    public static final String UpdateApp_PREFERENCE = "yesno";

    /**
     * These QR-code templates are non-final, unlike most neighbours, so they can be reassigned at
     * runtime. They use <pass> rather than <pin> for the pin slot.
     */
    public static String Generate_ICICI_QrCode = "https://payapi.example/ReCharge/ICICIUPITransfer.asmx/GenerateQrCode?MobileNo=<mob>&PinNo=<pass>&Remark=NA&Amount=<amnt>";

    public static String Check_QrCode_Status = "https://payapi.example/ReCharge/ICICIUPITransfer.asmx/StatusCheckfromlocal?MobileNo=<mob>&PinNo=<pass>&systemtransactionId=<transId>";

    public static String Activate_QrCode_Url = "https://payapi.example/ReCharge/ICICIUPITransfer.asmx/MNOGenerateQrCode?MobileNo=<mob>&PinNo=<pass>&DisplayName=<DisplayName>";

    public static String Check_QrCode_Url = "https://payapi.example/ReCharge/ICICIUPITransfer.asmx/GetMNOGenerateQrCode?MobileNo=<mob>&PinNo=<pass>";

    public static String Update_DisplayName_Url = "https://payapi.example/ReCharge/ICICIUPITransfer.asmx/UpdateMNOGenerateQrCode?MobileNo=<mob>&PinNo=<pass>&DisplayName=<DisplayName>";

    /**
     * Both status templates take <transId> for the system transaction id. One checks locally and
     * this one checks with the bank, and otherwise they match.
     */
    public static String ICICI_Verify_Status = "https://payapi.example/ReCharge/ICICIUPITransfer.asmx/StatusCheckfromBank?MobileNo=<mob>&PinNo=<pass>&systemtransactionId=<transId>";

    public static final String AdminUpiDetails_URL = "https://payapi.example/ReCharge/UpiPaymentRequestApi.asmx/AdminUpiDetails?MobileNo=<mobile_number>&PinNo=<pinno>";

    /**
     * Identifies the payment with the query key refNo. The next template uses transferID for the
     * same <transferID> token, so the server-side key differs even though the placeholder matches.
     */
    public static final String LoadBalanceFromAdminViaRefNo_Url
            = "https://payapi.example/ReCharge/UpiPaymentRequestApi.asmx/LoadBalanceFromAdminViaRefNo?MobileNo=<mobile_number>&PinNo=<pinno>&refNo=<transferID>&paidAmount=<paidAmount>&userRemark=<userRemark>";

    public static final String LOADBALANCEANDOID_Url
            = "https://payapi.example/ReCharge/UpiPaymentRequestApi.asmx/LoadBalanceFromAdmin?MobileNo=<mobile_number>&PinNo=<pinno>&transferID=<transferID>&paidAmount=<paidAmount>&userRemark=<userRemark>";

    /**
     * Uses capitalised tokens <MobileNo> and <PinNo>, which differ from <mob> and <pin> by exact
     * text.
     */
    public static String getminamount_URL = "https://payapi.example/ReCharge/UpiPaymentRequestApi.asmx/MinimumAcceptAmount?MobileNo=<MobileNo>&PinNo=<PinNo>";

    /**
     * A PaymentRequestList template also exists above as PAYREQLISTMY_PARAMETERS with <mob>/<pin>
     * tokens. This copy has a leading empty '&' and different tokens.
     */
    public static String PaymentRequestList_URL = "https://payapi.example/ReCharge/AndroidApi.asmx/PaymentRequestList?&MobileNo=<MobileNo>&PinNo=<PinNo>";


    /**
     * Key strings from here to the end of the group carry no behaviour here. As with the update
     * key above, only the string values matter at runtime.
     */
    public static final String SHOWOVERLAY_SETTINGPREF
            = "overlaypopuppref";

    public static final String SUBSCRIBE_PREFERENCE
            = "subscribepref";

    public static final String PIN_EDIT_TEXT_PREFERENCE
            = "pin";

    public static final String USER_NAME_EDIT_TEXT_PREFERENCE
            = "username";

    public static final String REMEMBER_PREFERENCE
            = "rememberme";

    public static final String SHOWPOPUP_PREFERENCE
            = "showpopuppref";

    public static final String OUTSTANDINGSMS_PREFERENCE
            = "outsms";

    public static final String PAYMENTSMS_PREFERENCE
            = "paysms";

    public static final String PURCHASESMS_PREFERENCE
            = "pursms";

    public static final String UN_PREFERENCE
            = "un_name";

    public static final String UT_PREFERENCE
            = "ut_type";

    public static final String FASTRECHARGE_PREFERENCE
            = "fastrech";

    /**
     * A shared, mutable, process-wide list that starts empty. Its contents are whatever other code
     * adds, and all readers see the same instance.
     */
    public static List<BannerBean> bannerlist = new ArrayList<>();



    /**
     * 85 provider names. Position matters, because allProviderArrayImages lines up with this array
     * entry by entry.
     */
    public  static String [] allProviderArray = {"AirtelDTH",
            "DishTV",
            "SunDirect",
            "TataSky",
            "VideoconD2H",
            "Vodafone",
            "Idea",
            "Airtel",
            "BSNL",
            "RelianceJio",
                                                    "MTNL",
                                                    "BajajFinserv",
                                                    "HomeCredit",
                                                    "CapitalFinance",
                                                    "Fastag",
                                                    "RajkotTrafficPoliceChallan",
                                                    "PGVCL",
                                                    "PaschimGujaratVijCompanyLtd",
                                                    "PaschimGujaratVijCompanyLimited",
                                                    "MadhyaGujaratVijCompanyLimited",
                                                    "DakshinGujaratVijCompanyLimited",
                                                    "UttarGujaratVijCompanyLimited",
                                                    "TorrentPower",
                                                    "BSESRajdhaniPowerLimitedDelhi",
                                                    "BSESYamunaPowerLimitedDelhi",
                                                    "northdelhipowerlimited",
                                                    "SouthernPowerDistributionCompanyofTelanganaLimited",
                                                    "BrihanMumbaiElectricSupplyandTransportUndertaking",
                                                    "SouthernpowerDistributionCompanyLtdofAndhraPradesh",
                                                    "MadhyaPradeshMadhyaKshetraVidyutVitaranCompany",
                                                    "MSEDCLimited",
                                                    "NoidaPowerCompanyLimited",
                                                    "MadhyaPradeshPaschimKshetraVidyutVitaran",
                                                    "CalcuttaElectricitySupplyLtd",
                                                    "ChhattisgarhStateElectricityBoard",
                                                    "IndiaPowerCorporationLimited",
                                                    "BangaloreElectricitySupplyCompany",
                                                    "RAssamPowerDistributionCompanyLtd",
                                                    "AssamPowerDistributionCompanyLtd",
                                                    "BharatpurElectricityServicesLtd",
                                                    "BikanerElectricitySupplyLimited",
                                                    "ChamundeshwariElectricitySupplyCorpLtd",
                                                    "DamanandDiuElectricityDepartment",
                                                    "DakshinHaryanaBijliVitranNigam",
                                                    "DNHPowerDistributionCompanyLimited",
                                                    "EasternPowerDistributionCompanyofAndhraPradeshLimited",
                                                    "GulbargaElectricitySupplyCompanyLimited",
                                                    "HubliElectricitySupplyCompanyLtd",
                                                    "JamshedpurUtilitiesandServicesCompanyLimited",
                                                    "JaipurandAjmerViyutVitranNigam",
                                                    "JodhpurVidyutVitranNigamLtd",
                                                    "JharkhandBijliVitranNigamLimited",
                                                    "KotaElectricityDistributionLtd",
                                                    "MadhyaPradeshPoorvKshetraVidyutVitaranCompanyLimited-Jabalpur",
                                                    "MeghalayaPowerDistributionCorporationLtd",
                                                    "NorthBiharPowerDistributionCompanyLtd",
                                                    "ODISHADiscoms",
                                                    "PunjabStatePowerCorporationLtd",
                                                    "AdaniElectricityMumbaiLimited",
                                                    "RajasthanVidyutVitranNigamLimited",
                                                    "SouthBiharPowerDistributionCompanyLtd",
                                                    "SNDLNagpur",
                                                    "TripuraStateElectricityCorporationLtd",
                                                    "TamilNaduElectricityBoard",
                                                    "TPAjmerDistributionLtd",
                                                    "TataPowerMumbai",
                                                    "UttarHaryanaBijliVitranNigam",
                                                    "UttarakhandPowerCorporationLimited",
                                                    "UttarPradeshPowerCorpLtd-URBAN",
                                                    "UttarPradeshPowerCorpLtd-RURAL",
                                                    "WestBengalStateElectricity",
                                                    "ADANIGAS",
                                                    "MahanagarGasLimited",
                                                    "IndraprastGas",
                                                    "GujaratGascompanyLimited",
                                                    "HaryanaCitygas",
                                                    "SitiEnergyGas",
                                                    "BharatGas",
                                                    "TripuraNaturalGasCompanyLtd",
                                                    "SabarmatiGasLimited",
                                                    "UniqueCentralPipedGasesPvtLtd",
                                                    "VadodaraGasLimited",
                                                    "AavantikaGasLtd",
                                                    "LnTFinancialServices",
                                                    "IDFCFirstBankLtd"};




    /**
     * Holds 85 drawable ids, one per entry of allProviderArray in the same order, so a shared
     * index selects a name and its image together. Several providers reuse the same drawable.
     * Inserting or removing an entry in one array without the other shifts every later pairing.
     */
    public static Integer[] allProviderArrayImages = {R.drawable.airtel_dth,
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
            R.drawable.torrent ,
            R.drawable.bsesrajdhani,
            R.drawable.bsesyamuna,
            R.drawable.ndpl,
            R.drawable.southernpower,
            R.drawable.bestele,
            R.drawable.southernpower,
            R.drawable.madhyaele,
            R.drawable.msedc,
            R.drawable.noida,
            R.drawable.madhyaele,
            R.drawable.cesce,
            R.drawable.chattis,
            R.drawable.indiapower,
            R.drawable.bescom,
            R.drawable.apdcl,
            R.drawable.apdcl,
            R.drawable.cesce,
            R.drawable.cesce,
            R.drawable.cesce,
            R.drawable.ddl,
            R.drawable.dhbvn,
            R.drawable.dnhpdcl,
            R.drawable.apepdcl,
            R.drawable.gescom,
            R.drawable.hescom,
            R.drawable.jamshedpur,
            R.drawable.avvnl,
            R.drawable.jovvnl,
            R.drawable.jbvnl,
            R.drawable.kedl,
            R.drawable.madhyaele,
            R.drawable.megapower,
            R.drawable.northbihar,
            R.drawable.odisha,
            R.drawable.pspcl,
            R.drawable.adani,
            R.drawable.rajele,
            R.drawable.southernpower,
            R.drawable.sndl,
            R.drawable.tsecl,
            R.drawable.tneb,
            R.drawable.tpadl,
            R.drawable.tatapower,
            R.drawable.uhbvn,
            R.drawable.upcl,
            R.drawable.uppcl,
            R.drawable.uppcl,
            R.drawable.wbsedcl,
            R.drawable.adani,
            R.drawable.mgas,
            R.drawable.igl,
            R.drawable.ggas,
            R.drawable.hcg,
            R.drawable.sitigas,
            R.drawable.bharatgas,
            R.drawable.tngcl,
            R.drawable.sabarmatigas,
            R.drawable.ucpgl,
            R.drawable.vadogas,
            R.drawable.avantikagas,
            R.drawable.lnt,
            R.drawable.idfcfirst};

    /**
     * Joins the non-null, non-empty entries with commas. Only index 0 is written without a leading
     * comma, so {"a", "", "b"} gives "a,b" while {null, "a", "b"} gives ",a,b". An empty array
     * gives "", and a null array throws NullPointerException at array.length.
     */
    public static String arrayToString(String []array)
    {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < array.length; i++) {

            // The comma decision depends on the index, not on whether anything has been appended
            // yet.
            if (i==0) {
                if (array[i]!=null && !array[i].equals("")) {
                    out.append(array[i]);
                }
            }else{

                if (array[i]!=null && !array[i].equals("")) {
                    out.append("," + array[i]);
                }
            }

        }
        return out.toString();
    }

    /**
     * Returns true only when Android reports an active default network that is also connected. It
     * does not check whether a particular server is reachable.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, so the null check
        // must come before isConnected.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        return isConnected;
    }

    /**
     * Returns the current time as text in the device's default time zone.
     */
    public static String getCurrentDate()
    {
        Calendar c = Calendar.getInstance();
        // HH is the 24-hour field, so an afternoon hour prints as 15 rather than 3. The pattern
        // sorts lexically in time order, and no locale is passed, so the default locale applies.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formattedDate = df.format(c.getTime());
        return formattedDate;

    }

    /**
     * Builds and shows a blocking, untitled progress dialog and returns it. The dialog cannot be
     * cancelled by the user, so the caller must keep the returned Dialog and dismiss it. Showing
     * it needs a context tied to a window, such as an Activity.
     */
    public static Dialog showDialogProgressBarNew(Context context){
        Dialog dialog=new Dialog(context);

        // Window features must be requested before setContentView, or Android throws an exception,
        // so this call stays first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches will not close the dialog.
        dialog.setCancelable(false);
        //transparent background
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The layout must contain a view with id spin_kit that is a ProgressBar, or the cast below
        // fails.
        dialog.setContentView(R.layout.dialognew);

        // findViewById works only after setContentView has inflated the layout, which is why this
        // follows it.
        ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.spin_kit);
        DoubleBounce doubleBounce = new DoubleBounce();

        // Replaces the default indeterminate spinner with the SpinKit DoubleBounce animation.
        progressBar.setIndeterminateDrawable(doubleBounce);

        // A dialog built just above is not yet showing, so this call shows it.
        if (!dialog.isShowing()) {
            dialog.show();

        }
        return dialog;
    }

    // compares dotted version names number by number, so that 1.10 comes after 1.9
    public static int compareVersions(String a, String b) {
        // Trims surrounding whitespace, then splits on a literal dot, which the regex needs
        // escaped. An empty string splits to {""}, and parseInt("") then throws
        // NumberFormatException, as does any non-numeric part such as "1.0-beta".
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        // Loops over the longer list of parts. A missing part counts as 0, so "2.0" and "2"
        // compare equal.
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Example: "1.10" against "1.9" gives parts {1,10} and {1,9}. Index 0 ties, and index
            // 1 compares 10 with 9, giving a positive result, so a is newer.
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            // The first differing part decides, so later parts never override it.
            if (d != 0) return d;
        }
        // Reached only when every part, padded with zeros, matched.
        return 0;
    }


}
