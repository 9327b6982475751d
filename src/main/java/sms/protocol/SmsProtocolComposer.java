/*
 * Turns operation records into the separator-joined text of SMS requests. getRequestMessage and
 * getComposedMessage read a record's op code, cast the record to the matching model class and call
 * the prepareRequestParams overload for that class. The overload builds an ordered list of
 * strings: the op code padded to at least four digits, the report's sequence number and cell id,
 * then identity and terminal fields, then the operation's own values. composeRequestMessage joins
 * that list with PARAM_SEPARATOR and XOR-masks chosen positions with a CRC of the text before
 * them, picking the positions by op code. The three separators are static fields assigned by the
 * constructor, so an instance (normally from getInstance) must exist before anything reads them.
 */
package sms.protocol;

import app.operation.model.AccountLink;
import app.operation.model.AccountNumberItem;
import app.operation.model.ActivationRequest;
import app.operation.model.Address;
import app.operation.model.BareResponse;
import app.operation.model.BasicResponse;
import app.operation.model.ChargeRequest;
import app.operation.model.ChargeResult;
import app.operation.model.CodeStatus;
import app.operation.model.CodedDescription;
import app.operation.model.CommentItem;
import app.operation.model.ContactInfo;
import app.operation.model.CountedItem;
import app.operation.model.CurrencyAmount;
import app.operation.model.DefaultResponse;
import app.operation.model.DescriptionValue;
import app.operation.model.ErrorResponse;
import app.operation.model.ExtendedPayment;
import app.operation.model.FlaggedRecord;
import app.operation.model.IdAmountList;
import app.operation.model.IdHolder;
import app.operation.model.IdRecord;
import app.operation.model.IdValue;
import app.operation.model.JournalEntry;
import app.operation.model.LabelValue;
import app.operation.model.LimitedBatch;
import app.operation.model.NamedAmount;
import app.operation.model.NamedCount;
import app.operation.model.NamedReference;
import app.operation.model.NullResult;
import app.operation.model.ProfileInfo;
import app.operation.model.PaymentRecord;
import app.operation.model.ReferenceId;
import app.operation.model.ReversalRequest;
import app.operation.model.RechargeRequest;
import app.operation.model.ScheduleSettings;
import app.operation.model.SequenceIdItem;
import app.operation.model.SerialNumberItem;
import app.operation.model.SimpleValue;
import app.operation.model.StatusRecord;
import app.operation.model.SubscriptionEntry;
import app.operation.model.TariffQuantity;
import app.operation.model.TerminalIdItem;
import app.operation.model.TimedEntry;
import app.operation.model.TimestampedItem;
import app.operation.model.TokenRecord;
import app.operation.model.TransactionDetails;
import app.operation.model.TransferPair;
import app.operation.model.UserInfo;
import app.operation.model.ValueHolder;
import app.operation.model.VoucherRequest;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import javax.crypto.SecretKey;

import wit.sire.mSeller.common.model.ConfigStub;
import wit.sire.mSeller.common.model.ReportEntry;
import wit.sire.mSeller.core.GenericMSellerApp;
import wit.sire.mSeller.utils.SecurityUtils;

/**
 * Prepares data in {@link ReportEntry} instances to be corresponding protocol message.
 */
public class SmsProtocolComposer implements SmsComposer {
    private static String TAG = SmsProtocolComposer.class.getSimpleName();

    /** Parameters separator, read from the application properties **/
    public static String PARAM_SEPARATOR;
    /** Elements separator, read from the application properties **/
    public static String ELEMENTS_SEPARATOR;
    /** Sub-elements separator, read from the application properties **/
    public static String SUB_ELEMENTS_SEPARATOR;

    protected int maxProductNameSize;
    /**
     * Taken from the "systemUnit" property, or from the application's getUnits() when that
     * property is absent.
     */
    protected final String SYSTEM_UNIT;
    protected static final int  ERROR_CODE_INDEX = 3;
    protected long overHead = 0;

    /**
     * Pattern used by formatDateToTEC; the default pattern puts a colon between the date and the
     * time parts.
     */
    protected final String TEC_DATE_FORMAT;
    /**
     * Product type codes read from properties, defaulting to "V" here and "CD" on the next line;
     * they are fixed for the life of the instance.
     */
    protected final String VOUCHER_PRODUCT_TYPE_TEC;
    protected final String REFILL_PRODUCT_TYPE_TEC;
    protected static final int LAST_RECEIPT_UTT_INDEX = 5;
    protected static final int GET_SELLER_PLAFOND_RULE_UTT_INDEX = 4;
    protected static final int REFILL_UTT_INDEX = 6;
    protected static final int LOGIN_LOW_BALANCE_WARNING_INDEX = 5;

    /**
     * Reads every setting once from the application's property store. Because the separators are
     * static, each new instance rereads them and overwrites the values every existing instance
     * uses.
     */
    public SmsProtocolComposer (){

        // GenericMSellerApp.getInstance() must already return an app with a properties store,
        // otherwise construction fails before any field is set.
        Properties appDefaults =  GenericMSellerApp.getInstance().getPropertiesStore().getProperties();
        PARAM_SEPARATOR = "" +
                appDefaults.getProperty("param_separator", ";");
        ELEMENTS_SEPARATOR = "" +
                appDefaults.getProperty("elements_separator", "'");
        SUB_ELEMENTS_SEPARATOR = ""
                + appDefaults.getProperty("sub_elements_separator", "#");
        // The fallback is evaluated eagerly, so getUnits() is called even when the property
        // exists.
        SYSTEM_UNIT = appDefaults.getProperty("systemUnit", GenericMSellerApp.getInstance().getUnits());
        TEC_DATE_FORMAT = appDefaults.getProperty("tec_date_format", "dd/MM/yyyy:HH:mm:ss");
        VOUCHER_PRODUCT_TYPE_TEC = appDefaults.getProperty("voucher_product_type", "V");
        REFILL_PRODUCT_TYPE_TEC = appDefaults.getProperty("refill_product_type", "CD");


    }

    /**
     * 160 characters is the length of one GSM 7-bit SMS.
     */
    private static final int SMS_MAX_SIZE = 160;

    /**
     * Lazily created shared instance; only getInstance assigns it.
     */
    private static SmsProtocolComposer composer;

    /**
     * Synchronized so two threads calling this at once cannot both see null and each construct an
     * instance, which would run the separator assignment twice.
     */
    public static synchronized SmsProtocolComposer getInstance() {
        if (composer == null ) {
            composer = new SmsProtocolComposer();
        }
        return composer;
    }

    /**
     * Layout for op code 53: the six default fields, then amount, fee, status, code and the active
     * flag. Code 53 takes the final branch of composeRequestMessage, so the hashed PIN (index 4)
     * and terminal id (index 5) are masked and the rest follow in plain text.
     */
    private List<String> prepareRequestParams(ChargeRequest aRequest) {
        List params = new LinkedList<String>();

        prepareDefaultParams(53, aRequest, params);

        // String concatenation renders a null object as the text "null", so missing values travel
        // as that word and not as an empty field.
        params.add(""+ aRequest.getAmount());
        params.add(""+aRequest.getFee());
        params.add(""+aRequest.getStatus());
        params.add(""+aRequest.getCode());
        // Booleans go out as "1" or "0", never as "true" or "false".
        params.add(aRequest.getActive() ? "1" : "0");


        return params;
    }

    /**
     * Layout for op code 59: default fields, then quantity and tariff id, appended unmasked after
     * index 5.
     */
    private List<String> prepareRequestParams(TariffQuantity aRequest) {
        List params = new LinkedList<String>();

        prepareDefaultParams(59, aRequest, params);

        params.add(""+ aRequest.getQuantity());
        params.add(""+aRequest.getTariffId());


        return params;
    }

    /**
     * Layout for op code 57: default fields, then title, description, the enabled flag as 1/0,
     * start hour and end hour.
     */
    private List<String> prepareRequestParams(ScheduleSettings aRequest) {
        List params = new LinkedList<String>();

        prepareDefaultParams(57, aRequest, params);

        params.add(""+ aRequest.getTitle());
        params.add(""+aRequest.getDescription());
        params.add(aRequest.getEnabled() ? "1" : "0");
        params.add(""+aRequest.getStartHour());
        params.add(""+aRequest.getEndHour());


        return params;
    }

    /**
     * Layout for op code 54: default fields, then the source id and the destination id, in that
     * order.
     */
    private List<String> prepareRequestParams(TransferPair aRequest) {
        final String tag = TAG;
        List params = new LinkedList<String>();

        prepareDefaultParams(54, aRequest, params);

        params.add(""+ aRequest.getFromId());
        params.add(""+aRequest.getToId());

        return params;
    }

    /**
     * Layout for op code 58: default fields, a constant "1", the count (or "*"), and a trailing
     * flag. Worked cases: count 7 gives "1","*","1"; count 6 gives "1","6","0"; count 3 gives
     * "1","3","1".
     */
    private List<String> prepareRequestParams(CountedItem aRequest){
        List<String> params = new LinkedList<String>();

        prepareDefaultParams(58, aRequest, params);

        params.add("1");
        // Only the value 7 is replaced by the wildcard "*"; every other count is sent as its
        // decimal text.
        params.add(aRequest.getCount() == 7 ? "*" : ""+aRequest.getCount());

        // The last field is "0" only for count 6 and "1" for every other count, including 7.
        if (aRequest.getCount() == 6){
            params.add(""+0);
        }else{
        	params.add(""+1);
        }


        return params;
    }

    /**
     * Layout for op code 56: default fields, then amount, fee, count, code and the active flag as
     * 1/0.
     */
    private List<String> prepareRequestParams(ChargeResult aRequest) {
        List params = new LinkedList<String>();

        prepareDefaultParams(56, aRequest, params);

        params.add(""+ aRequest.getAmount());
        params.add(""+aRequest.getFee());
        params.add(""+aRequest.getCount());
        params.add(""+aRequest.getCode());
        params.add(aRequest.getActive() ? "1" : "0");


        return params;
    }

    /**
     * Joins a parameter list into one request string. Index 0 must be a decimal op code (for
     * example "0053", which parses to 53); the code picks how many leading fields are written,
     * which of them are masked through encryptParameter, and where the plain tail starts. Each
     * mask is computed over the text built so far, masked fields included, so field order and
     * separators must stay exactly as written here. Each branch indexes fixed positions, so a list
     * shorter than its branch needs throws IndexOutOfBoundsException.
     */
    protected String composeRequestMessage(List<String> params) {

        String parameter = null;
        StringBuilder sbuf = new StringBuilder();
        // First index copied by the plain tail loop; branches that consume more or fewer leading
        // fields change it.
        int startIndex = 6;
        // Op code 63 needs at least 11 entries and skips the tail loop, so any entry after index
        // 10 is dropped. With the VoucherRequest layout this leaves out the msisdn (index 3) and
        // checksum (index 4), and nothing is masked.
        if (Integer.parseInt(params.get(0)) == 63) {
            // fields 3 and 4 are left empty in this message
            sbuf.append(params.get(0));
            sbuf.append(PARAM_SEPARATOR);
            sbuf.append(params.get(1));
            sbuf.append(PARAM_SEPARATOR);
            sbuf.append(params.get(2));
            sbuf.append(PARAM_SEPARATOR);
            sbuf.append(PARAM_SEPARATOR);
            sbuf.append(PARAM_SEPARATOR);
            // Indexes 5 to 10 are the terminal id, amount, currency, product type, tariff id and
            // quantity from the VoucherRequest list.
            sbuf.append(params.get(5));
            sbuf.append(PARAM_SEPARATOR);
            sbuf.append(params.get(6));
            sbuf.append(PARAM_SEPARATOR);
            sbuf.append(params.get(7));
            sbuf.append(PARAM_SEPARATOR);
            sbuf.append(params.get(8));
            sbuf.append(PARAM_SEPARATOR);
            sbuf.append(params.get(9));
            sbuf.append(PARAM_SEPARATOR);
            sbuf.append(params.get(10));
        } else {
            // Op code 65 sends index 4 (the hashed PIN) in plain text and masks only index 5 (the
            // terminal id); startIndex stays 6, so the msisdn, PIN and serial follow unmasked.
            if (Integer.parseInt(params.get(0)) == 65) {
                sbuf.append(params.get(0));
                sbuf.append(PARAM_SEPARATOR);
                sbuf.append(params.get(1));
                sbuf.append(PARAM_SEPARATOR);
                sbuf.append(params.get(2));
                sbuf.append(PARAM_SEPARATOR);
                sbuf.append(params.get(3));
                sbuf.append(PARAM_SEPARATOR);
                parameter = params.get(4);
                sbuf.append(parameter);
                sbuf.append(PARAM_SEPARATOR);
                sbuf.append(encryptParameter(sbuf.toString(), params.get(5)));
            } else if (Integer.parseInt(params.get(0)) == 2) {
                // Op code 2 masks three fields in a row: indexes 4 and 5 (the two hash values from
                // the LimitedBatch list) and index 6 (the terminal id). Each mask uses the text
                // that already holds the previous masked values.
                sbuf.append(params.get(0));
                sbuf.append(PARAM_SEPARATOR);
                sbuf.append(params.get(1));
                sbuf.append(PARAM_SEPARATOR);
                sbuf.append(params.get(2));
                sbuf.append(PARAM_SEPARATOR);
                sbuf.append(params.get(3));
                sbuf.append(PARAM_SEPARATOR);
                sbuf.append(encryptParameter(sbuf.toString(), params.get(4)));
                sbuf.append(PARAM_SEPARATOR);
                sbuf.append(encryptParameter(sbuf.toString(), params.get(5)));
                sbuf.append(PARAM_SEPARATOR);
                sbuf.append(encryptParameter(sbuf.toString(), params.get(6)));
                // Indexes 0 to 6 are already written, so the tail begins at the first batch value.
                startIndex = 7;
            } else if (Integer.parseInt(params.get(0)) != 66 && (Integer.parseInt(params.get(0)) == 1
                    || Integer.parseInt(params.get(0)) == 48 || Integer.parseInt(params.get(0)) == 64
                    || Integer.parseInt(params.get(0)) == 65)) {
                // Op codes 1, 48 and 64 land here (65 is taken by the branch above). Their lists
                // carry the terminal id at index 3, which is the only masked field; everything
                // from index 4 on goes to the tail.
                sbuf.append(params.get(0));
                sbuf.append(PARAM_SEPARATOR);
                sbuf.append(params.get(1));
                sbuf.append(PARAM_SEPARATOR);
                sbuf.append(params.get(2));
                sbuf.append(PARAM_SEPARATOR);
                // Only the code, sequence number and cell id are covered by this mask, for example
                // the text "0048;12;C7;" with the default separator.
                sbuf.append(encryptParameter(sbuf.toString(), params.get(3)));
                startIndex = 4;
            } else {
                // Every other op code: indexes 0 to 3 plain, index 4 masked with the CRC of
                // "code;seq;cell;user;", then index 5 masked with the CRC of the same text plus
                // the masked index 4 and a separator. The lists built through prepareDefaultParams
                // put the hashed PIN and terminal id there, so both must be hexadecimal.
                sbuf.append(params.get(0));
                sbuf.append(PARAM_SEPARATOR);
                sbuf.append(params.get(1));
                sbuf.append(PARAM_SEPARATOR);
                sbuf.append(params.get(2));
                sbuf.append(PARAM_SEPARATOR);
                sbuf.append(params.get(3));
                sbuf.append(PARAM_SEPARATOR);
                parameter = encryptParameter(sbuf.toString(), params.get(4));
                sbuf.append(parameter);
                sbuf.append(PARAM_SEPARATOR);
                sbuf.append(encryptParameter(sbuf.toString(), params.get(5)));
            }

            // remaining parameters are appended unmasked
            StringBuilder tail = new StringBuilder();
            // Each remaining entry is preceded by its own separator, so an empty list tail adds
            // nothing and an empty entry shows up as two adjacent separators.
            for (int i = startIndex; i < params.size(); i++) {
                tail.append(PARAM_SEPARATOR);
                tail.append(params.get(i));
            }
            sbuf.append(tail.toString());
        }

        // The result carries no version prefix; getRequestMessage adds it.
        return sbuf.toString();
    }

    /**
     * Masks a hexadecimal parameter with the hash of the message text preceding it.
     */
    protected String encryptParameter(String message,String parameter) {
        // The CRC of the preceding text, read as hex, is XORed with the parameter read as hex. The
        // parameter must be valid hexadecimal that fits a signed long; null or other text throws
        // NumberFormatException. Output is lowercase with leading zeros dropped, so width can
        // shrink: if the CRC value were 0x0a, the field "0a" would become "0" and "ff" would
        // become "f5". XOR is its own inverse, so repeating it with the same preceding text
        // restores the value.
        long value = Long.parseLong(SecurityUtils.crc32Hex(message), 16);
        return Long.toHexString(Long.parseLong(parameter, 16) ^ value);
    }

    /**
     * Doubles each percent sign, so "50%" becomes "50%%", which a java.util.Formatter pattern
     * prints back as a single "50%".
     */
    protected String escapeParameter(String parameter) {
        return parameter.replace("%", "%%");
    }




    /**
     * Formats with TEC_DATE_FORMAT; a new SimpleDateFormat is made on each call because that class
     * keeps mutable state and is not safe to share across threads.
     */
    protected String formatDateToTEC(Date date) {
        String dateString = new SimpleDateFormat(TEC_DATE_FORMAT).format(date);
        // An empty result can only come from a pattern that produces no characters; the fixed
        // fallback text then stands in, and it does not follow TEC_DATE_FORMAT.
        return dateString.isEmpty() ? "1970-01-01 00:00:00" : dateString;
    }

    /**
     * Same dispatch as getRequestMessage but over fewer op codes: 52 to 56, 58 to 61 and 63 have
     * no case here and give a null message. The text is not version-prefixed and is wrapped in a
     * ConfigStub with 0 as its second argument, even when the message is null.
     */
    @Override
	public ConfigStub getComposedMessage(ReportEntry record) {
		final String tag = TAG;
        String message = null;
        List<String> params = new LinkedList<String>();

        // Unboxing a null op code in the switch throws NullPointerException before any case is
        // chosen.
        Integer type = record.getOpCode();
        // Each cast assumes the record's runtime class matches its op code; a mismatch throws
        // ClassCastException.
        switch (type) {
            case 1:
                params = prepareRequestParams((NamedCount) record);
                message = composeRequestMessage(params);
                break;
            case 2:
                params = prepareRequestParams((LimitedBatch) record);
                message = composeRequestMessage(params);
                break;
            case 3:
                params = prepareRequestParams((ReversalRequest) record);
                message = composeRequestMessage(params);
                break;
            case 4:
                params = prepareRequestParams((BasicResponse) record);
                message = composeRequestMessage(params);
                break;
            case 6:
                params = prepareRequestParams((ErrorResponse) record);
                message = composeRequestMessage(params);
                break;
            case 57:
                params = prepareRequestParams((ScheduleSettings) record);
                message = composeRequestMessage(params);
                break;
            case 8:
                params = prepareRequestParams((TimestampedItem) record);
                message = composeRequestMessage(params);
                break;
            case 9:
                params = prepareRequestParams((DescriptionValue) record);
                message = composeRequestMessage(params);
                break;
            case 10:
                params = prepareRequestParams((SimpleValue) record);
                message = composeRequestMessage(params);
                break;
            case 11:
                params = prepareRequestParams((TimedEntry) record);
                message = composeRequestMessage(params);
                break;
            case 12:
                params = prepareRequestParams((SubscriptionEntry) record);
                message = composeRequestMessage(params);
                break;
            case 16:
                params = prepareRequestParams((DefaultResponse) record);
                message = composeRequestMessage(params);
                break;
            case 17:
                params = prepareRequestParams((IdHolder) record);
                message = composeRequestMessage(params);
                break;
            case 18:
                params = prepareRequestParams((ExtendedPayment) record);
                message = composeRequestMessage(params);
                break;
            case 19:
                params = prepareRequestParams((CurrencyAmount) record);
                message = composeRequestMessage(params);
                break;
            case 20:
                params = prepareRequestParams((DefaultResponse) record);
                message = composeRequestMessage(params);
                break;
            case 21:
                params = prepareRequestParams((ReferenceId) record);
                message = composeRequestMessage(params);
                break;
            case 22:
                params = prepareRequestParams((ProfileInfo) record);
                message = composeRequestMessage(params);
                break;
            case 23:
                params = prepareRequestParams((ContactInfo) record);
                message = composeRequestMessage(params);
                break;
            case 24:
                params = prepareRequestParams((TransactionDetails) record);
                message = composeRequestMessage(params);
                break;
            case 25:
                params = prepareRequestParams((IdRecord) record);
                message = composeRequestMessage(params);
                break;
            case 26:
                params = prepareRequestParams((AccountNumberItem) record);
                message = composeRequestMessage(params);
                break;
            case 27:
                params = prepareRequestParams((SerialNumberItem) record);
                message = composeRequestMessage(params);
                break;
            case 28:
                params = prepareRequestParams((NamedReference) record);
                message = composeRequestMessage(params);
                break;
            case 29:
                params = prepareRequestParams((JournalEntry) record);
                message = composeRequestMessage(params);
                break;
            case 30:
                params = prepareRequestParams((IdRecord) record);
                message = composeRequestMessage(params);
                break;
            case 31:
                params = prepareRequestParams((IdAmountList) record);
                message = composeRequestMessage(params);
                break;
            case 32:
                params = prepareRequestParams((LabelValue) record);
                message = composeRequestMessage(params);
                break;
            case 33:
                params = prepareRequestParams((ValueHolder) record);
                message = composeRequestMessage(params);
                break;
            case 40:
                params = prepareRequestParams((NullResult) record);
                message = composeRequestMessage(params);
                break;
            case 41:
                params = prepareRequestParams((CommentItem) record);
                message = composeRequestMessage(params);
                break;
            case 42:
            case 43:
            case 44:
                // Codes 42 to 44 have no extra fields, so the list holds only the six default
                // entries and the type itself becomes the code text, for example 43 becomes
                // "0043".
                prepareDefaultParams(type, record, params);
                message = composeRequestMessage(params);
                break;
            case 45:
                params = prepareRequestParams((Address) record);
                message = composeRequestMessage(params);
                break;
            case 46:
                params = prepareRequestParams((CodedDescription) record);
                message = composeRequestMessage(params);
                break;
            case 47:
                params = prepareRequestParams((FlaggedRecord) record);
                message = composeRequestMessage(params);
                break;
            case 48:
                params = prepareRequestParams((TokenRecord) record);
                message = composeRequestMessage(params);
                break;
            case 49:
                params = prepareRequestParams((IdValue) record);
                message = composeRequestMessage(params);
                break;
            case 50:
                params = prepareRequestParams((RechargeRequest) record);
                message = composeRequestMessage(params);
                break;
            case 51:
                params = prepareRequestParams((UserInfo) record);
                message = composeRequestMessage(params);
                break;
            case 64:
                params = prepareRequestParams((NamedAmount) record);
                message = composeRequestMessage(params);
                break;
            case 65:
                params = prepareRequestParams((ActivationRequest) record);
                message = composeRequestMessage(params);
                break;
            case 66:
                params = prepareRequestParams((CodeStatus) record);
                message = composeRequestMessage(params);
                break;
	        default:
	            // operation not supported, no message
	            message = null;
        }

        // The second constructor argument is 0 for every record.
        ConfigStub configStub = new ConfigStub(message, 0);

        return configStub;
	}

    /**
     * Constant for every record.
     */
    @Override
	public int getHashSize(){
		return 8;
	}


    /**
     * Main entry that builds the full outgoing text: dispatch on op code, build the parameter
     * list, join it, then prepend the application version prefix. It handles every code
     * getComposedMessage does plus 52 to 56, 58 to 61 and 63; any other code returns null.
     */
    @Override
	public String getRequestMessage(ReportEntry record) {
        final String tag = TAG;
        String message = null;
        List<String> params = new LinkedList<String>();

        Integer type = record.getOpCode();
        // Several codes share an overload: 16 and 20 both use DefaultResponse and 25 and 30 both
        // use IdRecord, and those overloads read the op code from the record, so the code text
        // still matches the case.
        switch (type) {
            case 1:
                params = prepareRequestParams((NamedCount) record);
                message = composeRequestMessage(params);
                break;
            case 2:
                params = prepareRequestParams((LimitedBatch) record);
                message = composeRequestMessage(params);
                break;
            case 3:
                params = prepareRequestParams((ReversalRequest) record);
                message = composeRequestMessage(params);
                break;
            case 4:
                params = prepareRequestParams((BasicResponse) record);
                message = composeRequestMessage(params);
                break;
            case 6:
                params = prepareRequestParams((ErrorResponse) record);
                message = composeRequestMessage(params);
                break;
            case 8:
                params = prepareRequestParams((TimestampedItem) record);
                message = composeRequestMessage(params);
                break;
            case 9:
                params = prepareRequestParams((DescriptionValue) record);
                message = composeRequestMessage(params);
                break;
            case 10:
                params = prepareRequestParams((SimpleValue) record);
                message = composeRequestMessage(params);
                break;
            case 11:
                params = prepareRequestParams((TimedEntry) record);
                message = composeRequestMessage(params);
                break;
            case 12:
                params = prepareRequestParams((SubscriptionEntry) record);
                message = composeRequestMessage(params);
                break;
            case 16:
                params = prepareRequestParams((DefaultResponse) record);
                message = composeRequestMessage(params);
                break;
            case 17:
                params = prepareRequestParams((IdHolder) record);
                message = composeRequestMessage(params);
                break;
            case 18:
                params = prepareRequestParams((ExtendedPayment) record);
                message = composeRequestMessage(params);
                break;
            case 19:
                params = prepareRequestParams((CurrencyAmount) record);
                message = composeRequestMessage(params);
                break;
            case 20:
                params = prepareRequestParams((DefaultResponse) record);
                message = composeRequestMessage(params);
                break;
            case 21:
                params = prepareRequestParams((ReferenceId) record);
                message = composeRequestMessage(params);
                break;
            case 22:
                params = prepareRequestParams((ProfileInfo) record);
                message = composeRequestMessage(params);
                break;
            case 23:
                params = prepareRequestParams((ContactInfo) record);
                message = composeRequestMessage(params);
                break;
            case 24:
                params = prepareRequestParams((TransactionDetails) record);
                message = composeRequestMessage(params);
                break;
            case 25:
                params = prepareRequestParams((IdRecord) record);
                message = composeRequestMessage(params);
                break;
            case 26:
                params = prepareRequestParams((AccountNumberItem) record);
                message = composeRequestMessage(params);
                break;
            case 27:
                params = prepareRequestParams((SerialNumberItem) record);
                message = composeRequestMessage(params);
                break;
            case 28:
                params = prepareRequestParams((NamedReference) record);
                message = composeRequestMessage(params);
                break;
            case 29:
                params = prepareRequestParams((JournalEntry) record);
                message = composeRequestMessage(params);
                break;
            case 30:
                params = prepareRequestParams((IdRecord) record);
                message = composeRequestMessage(params);
                break;
            case 31:
                params = prepareRequestParams((IdAmountList) record);
                message = composeRequestMessage(params);
                break;
            case 32:
                params = prepareRequestParams((LabelValue) record);
                message = composeRequestMessage(params);
                break;
            case 33:
                params = prepareRequestParams((ValueHolder) record);
                message = composeRequestMessage(params);
                break;
            case 40:
                params = prepareRequestParams((NullResult) record);
                message = composeRequestMessage(params);
                break;
            case 41:
                params = prepareRequestParams((CommentItem) record);
                message = composeRequestMessage(params);
                break;
            case 42:
            case 43:
            case 44:
                // The list starts empty, so these codes produce exactly the six default fields.
                prepareDefaultParams(type, record, params);
                message = composeRequestMessage(params);
                break;
            case 45:
                params = prepareRequestParams((Address) record);
                message = composeRequestMessage(params);
                break;
            case 46:
                params = prepareRequestParams((CodedDescription) record);
                message = composeRequestMessage(params);
                break;
            case 47:
                params = prepareRequestParams((FlaggedRecord) record);
                message = composeRequestMessage(params);
                break;
            case 48:
                params = prepareRequestParams((TokenRecord) record);
                message = composeRequestMessage(params);
                break;
            case 49:
                params = prepareRequestParams((IdValue) record);
                message = composeRequestMessage(params);
                break;
            case 50:
                params = prepareRequestParams((RechargeRequest) record);
                message = composeRequestMessage(params);
                break;
            case 51:
                params = prepareRequestParams((UserInfo) record);
                message = composeRequestMessage(params);
                break;
            case 52:
                params = prepareRequestParams((StatusRecord) record);
                message = composeRequestMessage(params);
                break;
            case 53:
                params = prepareRequestParams((ChargeRequest) record);
                message = composeRequestMessage(params);
                break;
            case 54:
                params = prepareRequestParams((TransferPair) record);
                message = composeRequestMessage(params);
                break;
            case 55:
                params = prepareRequestParams((AccountLink) record);
                message = composeRequestMessage(params);
                break;
            case 56:
                params = prepareRequestParams((ChargeResult) record);
                message = composeRequestMessage(params);
                break;
            case 57:
                params = prepareRequestParams((ScheduleSettings) record);
                message = composeRequestMessage(params);
                break;
            case 58:
                params = prepareRequestParams((CountedItem) record);
                message = composeRequestMessage(params);
                break;
            case 59:
                params = prepareRequestParams((TariffQuantity) record);
                message = composeRequestMessage(params);
                break;
            case 60:
                params = prepareRequestParams((PaymentRecord) record);
                message = composeRequestMessage(params);
                break;
            case 61:
                params = prepareRequestParams((TerminalIdItem) record);
                message = composeRequestMessage(params);
                break;
            case 63:
                params = prepareRequestParams((VoucherRequest)record);
                message = composeRequestMessage(params);
                break;
            case 64:
                params = prepareRequestParams((NamedAmount) record);
                message = composeRequestMessage(params);
                break;
            case 65:
                params = prepareRequestParams((ActivationRequest)record);
                message = composeRequestMessage(params);
                break;
            case 66:
                params = prepareRequestParams((CodeStatus)record);
                message = composeRequestMessage(params);
                break;
	        default:
	            // operation not supported, no message
	            message = null;
        }

        // Null means the op code is unsupported; the prefix is added only to a real message, so
        // callers can still test for null.
        if (message != null) {
            message = GenericMSellerApp.getAppVersionPrefix() + message;
        }

        return message;
	}

    /**
     * Prepares default parameters for an operation data supported by the protocol data message.
     *
     * @param type    operation type which corresponds to the protocol operation code
     * @param params  a list of string
     * @param request a request object to extract info from
     */
    protected void prepareDefaultParams(Integer type, List<String> params, CodeStatus request) {

        // Variant of the default header for CodeStatus with the list before the record in the
        // argument order. The description takes the user-id slot and a CRC of a salted MD5 of
        // description and status takes the hashed-PIN slot, keeping the six-field positions
        // composeRequestMessage expects.
        StringBuilder sbuf = new StringBuilder();
        Formatter format = new Formatter(sbuf);
        // "%04d" pads to at least four digits: 5 gives "0005", 66 gives "0066", and 12345 stays
        // "12345".
        format.format("%04d", type);
        format.close();
        params.add(sbuf.toString());
        params.add(request.getReport().getSequenceNumber() + "");
        params.add(request.getReport().getCellId());
        params.add(request.getDescription());
        // This value sits at index 4, which composeRequestMessage masks for code 66, so it must be
        // hex text; the CodeStatus overload also uses it as the DES key secret.
        params.add(SecurityUtils.crc32Hex(SecurityUtils.md5Salted(request.getDescription(), request.getStatus())));
        params.add(request.getReport().getTecId());

    }

    /**
     * Writes the common six-entry header: code, sequence number, cell id, user id, hashed PIN and
     * terminal id. composeRequestMessage relies on these exact positions, especially 3 to 5, so
     * overloads that use this header must add their own fields only after it.
     */
    protected void prepareDefaultParams(Integer type, ReportEntry rec, List<String> params) {
        StringBuilder sbuf = new StringBuilder();
        Formatter format = new Formatter(sbuf);
        format.format("%04d", type);
        format.close();
        // The code string is built first so index 0 always holds the text that
        // composeRequestMessage parses to choose its branch.
        params.add(sbuf.toString());
        params.add(rec.getReport().getSequenceNumber() + "");
        params.add(rec.getReport().getCellId());
        params.add(rec.getReport().getUserId());
        // Index 4, masked by composeRequestMessage for most codes, so it must be hexadecimal text.
        params.add(rec.getReport().getHashedPin());
        params.add(rec.getReport().getTecId());


    }

    /**
     * Layout for op code 60: default fields, then payment id, customer id, product id, reference
     * and sequence; String.valueOf renders null as "null", as concatenation does.
     */
    protected List<String> prepareRequestParams(PaymentRecord req) {
        List<String> params = new LinkedList<String>();
		final String tag = TAG;
        prepareDefaultParams(60, req, params);

        params.add(String.valueOf(req.getPaymentId()));
        params.add(String.valueOf(req.getCustomerId()));
        params.add(String.valueOf(req.getProductId()));
        params.add(req.getReference());
        params.add(String.valueOf(req.getSequence()));

        return params;
    }

    /**
     * Layout for op code 12: default fields, then label, customer id and service id.
     */
    protected List<String> prepareRequestParams(SubscriptionEntry req) {
        final String tag = TAG;
        List params = new LinkedList<String>();

        prepareDefaultParams(12, req, params);

        params.add(req.getLabel());
        params.add(""+ req.getCustomerId());
        params.add(""+req.getServiceId());


        return params;
    }

    /**
     * Builds its own header for op code 2: the kind takes the user-id slot, and indexes 4 and 5
     * hold CRCs of a salted MD5 and of a SHA-256 hash of kind and message. The terminal id moves
     * to index 6, which matches the three masked positions of the code-2 branch. Min id, max id
     * and count follow as the plain tail.
     */
    protected List<String> prepareRequestParams(LimitedBatch req) {
        final String tag = TAG;
        List params = new LinkedList<String>();

        StringBuilder sbuf = new StringBuilder();
        Formatter format = new Formatter(sbuf);
        format.format("%04d", 2);
        format.close();
        params.add(sbuf.toString());
        params.add(req.getReport().getSequenceNumber() + "");
        params.add(req.getReport().getCellId());
        params.add(req.getKind());
        params.add(SecurityUtils.crc32Hex(SecurityUtils.md5Salted(req.getKind(), req.getMessage())));
        // Both hash values go through crc32Hex, so they are hex text that encryptParameter can
        // parse.
        params.add(SecurityUtils.crc32Hex(SecurityUtils.sha256Hash(req.getKind(), req.getMessage())));
        params.add(req.getReport().getTecId());
        params.add("" + req.getMinId());
        params.add("" + req.getMaxId());
        params.add("" + req.getCount());

        return params;
    }

    /**
     * Op code 3 carries only the six default fields.
     */
    protected List<String> prepareRequestParams(ReversalRequest req) {
        final String tag = TAG;
        List params = new LinkedList<String>();

        prepareDefaultParams(3, req, params);


        return params;
    }

    /**
     * Short header for op code 48 with the terminal id at index 3, where the code-48 branch masks
     * it; the token follows unmasked.
     */
    protected List<String> prepareRequestParams(TokenRecord req) {
        final String tag = TAG;
        List params = new LinkedList<String>();

        StringBuilder sbuf = new StringBuilder();
        Formatter format = new Formatter(sbuf);
        format.format("%04d", 48);
        format.close();
        params.add(sbuf.toString());
        params.add(req.getReport().getSequenceNumber() + "");
        params.add(req.getReport().getCellId());
        params.add(req.getReport().getTecId());
        params.add(req.getToken());

        return params;
    }

    /**
     * Layout for op code 50: msisdn at index 3, checksum at index 4 and terminal id at index 5.
     * Code 50 takes the final branch, which masks the checksum and the terminal id, so both must
     * be hexadecimal. Amount, currency, product type, tariff id and quantity follow in plain text.
     */
    protected List<String> prepareRequestParams(RechargeRequest req) {
        final String tag = TAG;
        List params = new LinkedList<String>();

        StringBuilder sbuf = new StringBuilder();
        Formatter format = new Formatter(sbuf);
        format.format("%04d", 50);
        format.close();
        params.add(sbuf.toString());
        params.add(req.getReport().getSequenceNumber() + "");
        params.add(req.getReport().getCellId());
        params.add(req.getMsisdn());
        params.add(req.getChecksum());
        params.add(req.getReport().getTecId());
        params.add(req.getAmount());
        params.add(req.getBaseCurrency());
        params.add(req.getProductType());
        params.add(req.getTariffId());
        params.add(req.getProductQuantity());

        return params;
    }
    
    /**
     * Same layout as the op code 50 list, but composeRequestMessage's code-63 branch drops the
     * msisdn and checksum and masks nothing.
     */
    protected List<String> prepareRequestParams(VoucherRequest req) {
        final String tag = TAG;
        List params = new LinkedList<String>();

        StringBuilder sbuf = new StringBuilder();
        Formatter format = new Formatter(sbuf);
        format.format("%04d", 63);
        format.close();
        params.add(sbuf.toString());
        params.add(req.getReport().getSequenceNumber() + "");
        params.add(req.getReport().getCellId());
        params.add(req.getMsisdn());
        params.add(req.getChecksum());
        params.add(req.getReport().getTecId());
        params.add(req.getAmount());
        params.add(req.getBaseCurrency());
        params.add(req.getProductType());
        params.add(req.getTariffId());
        params.add(req.getProductQuantity());


        return params;
    }

    /**
     * Layout for op code 65: default fields, then msisdn, PIN and serial. Its branch in
     * composeRequestMessage leaves the hashed PIN plain and masks only the terminal id.
     */
    protected List<String> prepareRequestParams(ActivationRequest req) {
        final String tag = TAG;
        List params = new LinkedList<String>();

        StringBuilder sbuf = new StringBuilder();
        Formatter format = new Formatter(sbuf);
        format.format("%04d", 65);
        format.close();
        params.add(sbuf.toString());
        params.add(req.getReport().getSequenceNumber() + "");
        params.add(req.getReport().getCellId());
        params.add(req.getReport().getUserId());
        params.add(req.getReport().getHashedPin());
        params.add(req.getReport().getTecId());
        params.add(req.getMsisdn());
        params.add(req.getPin());
        params.add(req.getSerial());

        return params;
    }

    /**
     * Layout for op code 23: default fields, then first name, last name and email.
     */
    protected List<String> prepareRequestParams(ContactInfo req) {
        final String tag = TAG;
        List params = new LinkedList<String>();

        prepareDefaultParams(23, req, params);

        params.add(req.getFirstName());
        params.add(req.getLastName());
        params.add(req.getEmail());

        return params;
    }

    /**
     * Layout for op code 22: default fields, then full name, address and phone.
     */
    protected List<String> prepareRequestParams(ProfileInfo req) {
        final String tag = TAG;
        List params = new LinkedList<String>();

        prepareDefaultParams(22, req, params);

        params.add(req.getFullName());
        params.add(req.getAddress());
        params.add(req.getPhone());

        return params;
    }

    /**
     * Layout for op code 24: default fields, then transaction id, channel, terminal and status.
     */
    protected List<String> prepareRequestParams(TransactionDetails req) {
        final String tag = TAG;
        List params = new LinkedList<String>();

        prepareDefaultParams(24, req, params);

        params.add(""+ req.getTransactionId());
        params.add(req.getChannel());
        params.add(req.getTerminal());
        params.add(req.getStatus());

        return params;
    }

    /**
     * Layout for op code 55: default fields, then account id, holder and number.
     */
    protected List<String> prepareRequestParams(AccountLink req) {
        final String tag = TAG;
        List params = new LinkedList<String>();

        prepareDefaultParams(55, req, params);

        params.add(""+ req.getAccountId());
        params.add(req.getHolder());
        params.add(req.getNumber());


        return params;
    }

    /**
     * Op code 10 adds one value after the default fields.
     */
    protected List<String> prepareRequestParams(SimpleValue req) {
        final String tag = TAG;
        List params = new LinkedList<String>();

        prepareDefaultParams(10, req, params);

        params.add(req.getValue());


        return params;
    }

    /**
     * Layout for op code 28: default fields, then reference id and name.
     */
    protected List<String> prepareRequestParams(NamedReference req) {
        final String tag = TAG;
        List params = new LinkedList<String>();

        prepareDefaultParams(28, req, params);

        params.add("" + req.getReferenceId());
        params.add(req.getName());

        return params;
    }

    /**
     * Layout for op code 46: default fields, then code and description.
     */
    protected List<String> prepareRequestParams(CodedDescription req) {
        final String tag = TAG;
        List params = new LinkedList<String>();

        prepareDefaultParams(46, req, params);

        params.add(""+ req.getCode());
        params.add(req.getDescription());


        return params;
    }

    /**
     * Layout for op code 18: default fields, then payment id, retries, scaled customer id,
     * currency, min amount, max amount and note.
     */
    protected List<String> prepareRequestParams(ExtendedPayment req) {
        final String tag = TAG;
        List params = new LinkedList<String>();

        prepareDefaultParams(18, req, params);

        params.add(""+ req.getPaymentId());
        params.add(""+req.getRetries());
        // The customer id is sent multiplied by 1000, for example 42 becomes "42000"; the long
        // literal makes the product a long, so an int id cannot overflow here.
        params.add(""+( req.getCustomerId() * 1000L));
        params.add(req.getCurrency());
        params.add(""+req.getMinAmount());
        params.add(""+req.getMaxAmount());
        params.add(req.getNote());


        return params;
    }

    /**
     * Layout for op code 19: default fields, then amount, limit and currency.
     */
    protected List<String> prepareRequestParams(CurrencyAmount req) {
        final String tag = TAG;
        List params = new LinkedList<String>();

        prepareDefaultParams(19, req, params);

        params.add(""+ req.getAmount());
        params.add(""+req.getLimit());
        params.add(req.getCurrency());


        return params;
    }

    /**
     * Op code 17 adds a single identifier after the default fields.
     */
    protected List<String> prepareRequestParams(IdHolder req) {
        final String tag = TAG;
        List params = new LinkedList<String>();

        prepareDefaultParams(17, req, params);

        params.add(""+ req.getIdentifier());

        return params;
    }

    /**
     * Layout for op code 45: default fields, then street, city, postal code, country, region and
     * house number.
     */
    protected List<String> prepareRequestParams(Address req) {
        final String tag = TAG;
        List params = new LinkedList<String>();

        prepareDefaultParams(45, req, params);

        params.add(req.getStreet());
        params.add(req.getCity());
        params.add(req.getPostalCode());
        params.add(req.getCountry());
        params.add(req.getRegion());
        params.add(""+ req.getHouseNumber());

        return params;
    }

    /**
     * The code comes from the record, so the header matches whatever op code selected this
     * overload (case 40 in both dispatchers).
     */
    protected List<String> prepareRequestParams(NullResult req) {
        final String tag = TAG;
        List params = new LinkedList<String>();

        prepareDefaultParams(req.getOpCode(), req, params);


        return params;
    }

    /**
     * Op code 21 adds the reference id after the default fields.
     */
    protected List<String> prepareRequestParams(ReferenceId req) {
        final String tag = TAG;
        List params = new LinkedList<String>();

        prepareDefaultParams(21, req, params);

        params.add(""+ req.getReferenceId());


        return params;
    }

    /**
     * Layout for op code 29: default fields, then creation time as text, description, reference
     * and attempt count.
     */
    protected List<String> prepareRequestParams(JournalEntry req) {
        final String tag = TAG;
        List params = new LinkedList<String>();

        prepareDefaultParams(29, req, params);

        params.add(""+ req.getCreatedAt());
        params.add(req.getDescription());
        params.add(req.getReference());
        params.add(""+req.getAttempts());


        return params;
    }

    /**
     * Header only, coded with the record's own op code (case 6 in both dispatchers).
     */
    protected List<String> prepareRequestParams(ErrorResponse req) {
        final String tag = TAG;
        List params = new LinkedList<String>();

        prepareDefaultParams(req.getOpCode(), req, params);


        return params;
    }

    /**
     * Layout for op code 47: default fields, then reference id and the active flag as 1/0.
     */
    protected List<String> prepareRequestParams(FlaggedRecord req) {
        final String tag = TAG;
        List params = new LinkedList<String>();

        prepareDefaultParams(47, req, params);

        params.add(""+ req.getReferenceId());
        params.add(req.getActive() ? "1" : "0");


        return params;
    }

    /**
     * Layout for op code 52: default fields, then record id and the status flag as 1/0.
     */
    protected List<String> prepareRequestParams(StatusRecord req) {
        final String tag = TAG;
        List params = new LinkedList<String>();

        prepareDefaultParams(52, req, params);

        params.add(""+ req.getRecordId());
        params.add(req.getStatus() ? "1" : "0");
        return params;
    }

    /**
     * Short header coded with the record's op code: sequence number, cell id, terminal id at index
     * 3, then name and count. Dispatched for code 1, whose branch masks index 3 and appends name
     * and count plainly.
     */
    protected List<String> prepareRequestParams(NamedCount req) {
        final String tag = TAG;
        List params = new LinkedList<String>();

        StringBuilder sbuf = new StringBuilder();
        Formatter format = new Formatter(sbuf);
        format.format("%04d", req.getOpCode());
        format.close();
        params.add(sbuf.toString());
        params.add(req.getReport().getSequenceNumber() + "");
        params.add(req.getReport().getCellId());
        params.add(req.getReport().getTecId());
        params.add(req.getName());
        params.add(""+req.getCount());

        return params;
    }

    /**
     * Op code 31 packs both arrays into one field of id/amount pairs.
     */
    protected List<String> prepareRequestParams(IdAmountList req) {
        final String tag = TAG;
        List params = new LinkedList<String>();

        prepareDefaultParams(31, req, params);

        StringBuilder sbuf = new StringBuilder();
        // Stops at the shorter array, dropping unmatched entries. Each pair ends with an element
        // separator, including the last, so with the default separators ids {7, 9} and amounts
        // {100, 250} give "7#100'9#250'", and empty arrays give an empty field.
        for( int i = 0; i < req.getIds().length && i < req.getAmounts().length; i++) {
            sbuf.append(req.getIds()[i]);
            sbuf.append(SUB_ELEMENTS_SEPARATOR);
            sbuf.append(req.getAmounts()[i]);
            sbuf.append(ELEMENTS_SEPARATOR);
        }
        params.add(sbuf.toString());

        return params;
    }

    protected List<String> prepareRequestParams(LabelValue req) {
        final String tag = TAG;
        List params = new LinkedList<String>();

        prepareDefaultParams(32, req, params);

        params.add(req.getLabel());


        return params;
    }

    /**
     * Op code 9 appends the description DES-encrypted with a key derived from the header. Because
     * composeRequestMessage sends the ciphertext as part of the plain tail, the receiving side can
     * only rebuild the key from the same header values.
     */
    protected List<String> prepareRequestParams(DescriptionValue req) {
        final String tag = TAG;
        List params = new LinkedList<>();

        prepareDefaultParams(9, req, params);

        StringBuilder sbuf = new StringBuilder();
        // Concatenates indexes 1 to 5 (sequence number, cell id, user id, hashed PIN, terminal id)
        // with no separators; the op code at index 0 is left out of the key material.
        for( int i = 1; i < params.size(); i++) {
            sbuf.append(params.get(i));
        }

        SecretKey key = null;

        try {
            // The hashed PIN is passed twice in effect: once inside the concatenated text and once
            // as the second argument.
            key = SecurityUtils.createDesKey(sbuf.toString(), req.getReport().getHashedPin());
        } catch (NoSuchAlgorithmException | InvalidKeyException | InvalidKeySpecException e) {
            // key stays null
        }
        // The encrypted description becomes index 6, after the masked header fields.
        params.add(SecurityUtils.encryptDes(req.getDescription(), key));


        return params;
    }

    /**
     * Header only, coded with the record's own op code (case 4 in both dispatchers).
     */
    protected List<String> prepareRequestParams(BasicResponse req) {
        final String tag = TAG;
        List params = new LinkedList<String>();

        prepareDefaultParams(req.getOpCode(), req, params);


        return params;
    }

    /**
     * Layout for op code 51: default fields, then user id, first name, last name and phone.
     */
    protected List<String> prepareRequestParams(UserInfo req) {
        final String tag = TAG;
        List params = new LinkedList<String>();

        prepareDefaultParams(51, req, params);

        params.add(""+ req.getUserId());
        params.add(req.getFirstName());
        params.add(req.getLastName());
        params.add(""+req.getPhone());


        return params;
    }

    /**
     * Shared by cases 25 and 30; the record's own op code keeps the code text matching, followed
     * by the record id.
     */
    protected List<String> prepareRequestParams(IdRecord req) {
        final String tag = TAG;
        List params = new LinkedList<String>();

        prepareDefaultParams(req.getOpCode(), req, params);

        params.add(""+ req.getRecordId());


        return params;
    }

    /**
     * Layout for op code 11: default fields, then name, priority and timestamp.
     */
    protected List<String> prepareRequestParams(TimedEntry req) {
        final String tag = TAG;
        List params = new LinkedList<String>();

        prepareDefaultParams(11, req, params);

        params.add(req.getName());
        params.add(""+req.getPriority());
        params.add(""+req.getTimestamp());


        return params;
    }

    /**
     * Short header like the NamedCount one, with terminal id at index 3, then name and amount;
     * dispatched for code 64, whose branch masks only index 3.
     */
    protected List<String> prepareRequestParams(NamedAmount req) {
        final String tag = TAG;
        List params = new LinkedList<String>();

        StringBuilder sbuf = new StringBuilder();
        Formatter format = new Formatter(sbuf);
        format.format("%04d", req.getOpCode());
        format.close();
        params.add(sbuf.toString());
        params.add(req.getReport().getSequenceNumber() + "");
        params.add(req.getReport().getCellId());
        params.add(req.getReport().getTecId());
        params.add(req.getName());
        params.add(""+req.getAmount());

        return params;
    }

    /**
     * Op code 66 uses the CodeStatus header, then appends its code DES-encrypted. Code 66 falls to
     * the final branch of composeRequestMessage, which masks indexes 4 and 5 in the text while the
     * key here is built from their unmasked values.
     */
    protected List<String> prepareRequestParams(CodeStatus req) {
        final String tag = TAG;
        List<String> params = new LinkedList<String>();

        // Arguments are in list-then-record order, which selects the CodeStatus header variant and
        // not the common one.
        prepareDefaultParams(66, params, req);

        StringBuilder sbuf = new StringBuilder();
        for( int i = 1; i < params.size(); i++) {
            sbuf.append(params.get(i));
        }

        SecretKey key = null;
        try {
            // Key material is indexes 1 to 5 joined without separators, and the secret is index 4,
            // the CRC of the salted MD5 of description and status.
            key = SecurityUtils.createDesKey(sbuf.toString(), params.get(4));
        } catch (NoSuchAlgorithmException | InvalidKeyException | InvalidKeySpecException e) {
            // key stays null
        }
        // The encrypted code lands at index 6, the first entry of the plain tail.
        params.add(SecurityUtils.encryptDes(req.getCode(), key));


        return params;
    }

    /**
     * Op code 33 adds one value after the default fields.
     */
    protected List<String> prepareRequestParams(ValueHolder req) {
        final String tag = TAG;
        List params = new LinkedList<String>();

        prepareDefaultParams(33, req, params);

        params.add(req.getValue());


        return params;
    }

    /**
     * Dispatched for case 49; the record's op code sets the code text, followed by the reference
     * number.
     */
    protected List<String> prepareRequestParams(IdValue req) {
        final String tag = TAG;
        List params = new LinkedList<String>();

        prepareDefaultParams(req.getOpCode(), req, params);

        params.add(""+ req.getReferenceNumber());


        return params;
    }

    /**
     * Header-only list hard-coded to op code 6.
     */
    protected List<String> prepareRequestParams(BareResponse req) {
        final String tag = TAG;
        List params = new LinkedList<String>();

        prepareDefaultParams(6, req, params);


        return params;
    }

    /**
     * Dispatched for case 27; the record's op code sets the code text, followed by the serial
     * number.
     */
    protected List<String> prepareRequestParams(SerialNumberItem req){
        final String tag = TAG;
        List<String> params = new LinkedList<String>();

        prepareDefaultParams(req.getOpCode(), req, params);
        params.add(""+ req.getSerialNumber());

        return params;
    }

    /**
     * Dispatched for case 26; the record's op code sets the code text, followed by the account
     * number.
     */
    protected List<String> prepareRequestParams(AccountNumberItem req){
        final String tag = TAG;
        List<String> params = new LinkedList<String>();

        prepareDefaultParams(req.getOpCode(), req, params);
        params.add(""+ req.getAccountNumber());

        return params;
    }

    /**
     * Dispatched for case 8; the record's op code sets the code text, followed by the timestamp as
     * text.
     */
    protected List<String> prepareRequestParams(TimestampedItem req){
        final String tag = TAG;
        List<String> params = new LinkedList<String>();

        prepareDefaultParams(req.getOpCode(), req, params);

        params.add(""+ req.getTimestamp());

        return params;
    }

    /**
     * Op code 41 adds the comment as one field, so a separator character inside it would split the
     * field on the receiving side.
     */
    protected List<String> prepareRequestParams(CommentItem req){
        final String tag = TAG;
        List<String> params = new LinkedList<String>();

        prepareDefaultParams(41, req, params);

        params.add(req.getComment());

        return params;
    }

    /**
     * Hard-coded to op code 49 with the sequence id after the default fields.
     */
    protected List<String> prepareRequestParams(SequenceIdItem req){
        final String tag = TAG;
        List<String> params = new LinkedList<String>();

        prepareDefaultParams(49, req, params);

        params.add(""+req.getSequenceId());

        return params;
    }

    /**
     * Layout for op code 61: default fields, then the terminal id from the record (not from the
     * report).
     */
    protected List<String> prepareRequestParams(TerminalIdItem req){
        final String tag = TAG;
        List<String> params = new LinkedList<String>();

        prepareDefaultParams(61, req, params);

        params.add(String.valueOf(req.getTerminalId()));

        return params;
    }
    /**
     * Header only, using the record's op code; dispatched for both 16 and 20.
     */
    protected List<String> prepareRequestParams(DefaultResponse req){
        final String tag = TAG;
        List<String> params = new LinkedList<String>();

        prepareDefaultParams(req.getOpCode(), req, params);

        return params;
    }
}
