/*
 * Holds the values of an operation request. Unlike the surrounding types, it is not a ReportEntry.
 * The constructor copies seven values into fields and then reads the shared application
 * properties. Construction therefore depends on the singleton returned by getInstance exposing a
 * properties store, and it cannot run before that is in place. Five fields have getters, while
 * opCode and tecDate are visible only through toString.
 */
package app.operation.model;

import java.util.Properties;

import wit.sire.mSeller.core.GenericMSellerApp;

public class OperationRequest {
    private int opCode;
    private Long sequenceNumber;
    private String cellId;
    private String userId;
    private String hashedPin;
    private String tecId;
    private String tecDate;

    /**
     * Prints all seven fields in declaration order, and null references appear as the text null.
     */
    @Override
    public String toString() {
        return "OperationRequest [opCode=" + opCode +
                ", sequenceNumber=" + sequenceNumber +
                ", cellId=" + cellId +
                ", userId=" + userId +
                ", hashedPin=" + hashedPin +
                ", tecId=" + tecId +
                ", tecDate=" + tecDate +
                "]";
    }

    /**
     * opCode is an Integer unboxed into an int field, so passing null throws NullPointerException
     * before any other field is set.
     */
    public OperationRequest(Integer opCode,
                            Long sequenceNumber,
                            String cellId,
                            String userId,
                            String hashedPin,
                            String tecId,
                            String tecDate) {
        this.opCode = opCode;
        this.sequenceNumber = sequenceNumber;
        this.cellId = cellId;
        this.userId = userId;
        this.hashedPin = hashedPin;
        this.tecId = tecId;
        this.tecDate = tecDate;

        // The settings are read here but their values are not used.
        Properties settings = GenericMSellerApp.getInstance().getPropertiesStore().getProperties();

        // Each getProperty call falls back to its default when the key is absent; for example, a
        // missing param_separator yields a semicolon.
        String paramSeparator = settings.getProperty("param_separator", ";");
        String elementsSeparator = settings.getProperty("elements_separator", "'");
        String subElementsSeparator = settings.getProperty("sub_elements_separator", "#");
        // The default argument is evaluated eagerly, so getUnits is called on every construction
        // even when systemUnit is present.
        String systemUnit = settings.getProperty("systemUnit", GenericMSellerApp.getInstance().getUnits());
        String tecDateFormat = settings.getProperty("tec_date_format", "dd/MM/yyyy:hh:mm:ss");
        String voucherProductType = settings.getProperty("voucher_product_type", "V");
        String refillProductType = settings.getProperty("refill_product_type", "CD");

    }

    public String getCellId() {
        return cellId;
    }

    public String getHashedPin() {
        return hashedPin;
    }

    public Long getSequenceNumber() {
        return sequenceNumber;
    }

    public String getTecId() {
        return tecId;
    }

    public String getUserId() {
        return userId;
    }

}
