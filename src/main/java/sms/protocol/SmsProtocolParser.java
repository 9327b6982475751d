/*
 * Turns the text of a server response into a ScopedValue that wraps one BaseResponse subtype
 * chosen by opcode. parseResponse cuts the raw text into CRLF rows. parseMessages checks the rows
 * as fragments, joins them, reads the shared header (opcode, sequence number, activity id, error
 * codes, fragment counts and a trailing date), then switches on the opcode to a per-message parser
 * that reads positional fields from index 6 on. Nearly every per-message parser first sends an
 * error set lacking code 0 to parseErrorMessage, and most return null when a required field will
 * not parse. The numberFormatter field is rebuilt inside parseMessages, so the per-message parsers
 * depend on that call having run first.
 */
package sms.protocol;

import android.text.TextUtils;
import android.util.Pair;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;

import wit.sire.mSeller.utils.CalendarFactory;
import wit.sire.mSeller.utils.ViewUtils;
import wit.sire.mSeller.common.model.AccountEntity;
import wit.sire.mSeller.common.model.CodeLabel;
import wit.sire.mSeller.common.model.DatedRecord;
import wit.sire.mSeller.common.model.LinkedProduct;
import wit.sire.mSeller.common.model.LinkedRecord;
import wit.sire.mSeller.common.model.NamedEntity;
import wit.sire.mSeller.common.model.NamedRecord;
import wit.sire.mSeller.common.model.ProductDetails;
import wit.sire.mSeller.common.model.ProductRule;
import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.model.Store;
import wit.sire.mSeller.common.model.SubAgentInfo;
import wit.sire.mSeller.common.model.Transaction;
import wit.sire.mSeller.common.protocol.response.AckResponse;
import wit.sire.mSeller.common.protocol.response.ActivationResponse;
import wit.sire.mSeller.common.protocol.response.AddressListResponse;
import wit.sire.mSeller.common.protocol.response.AggregateResponse;
import wit.sire.mSeller.common.protocol.response.BalanceResponse;
import wit.sire.mSeller.common.protocol.response.BaseResponse;
import wit.sire.mSeller.common.protocol.response.BulkSeriesResponse;
import wit.sire.mSeller.common.protocol.response.CancelResponse;
import wit.sire.mSeller.common.protocol.response.CartListResponse;
import wit.sire.mSeller.common.protocol.response.CategoryMapResponse;
import wit.sire.mSeller.common.protocol.response.CodeResponse;
import wit.sire.mSeller.common.protocol.response.CompositeResponse;
import wit.sire.mSeller.common.protocol.response.ConfigResponse;
import wit.sire.mSeller.common.protocol.response.ConfirmationResponse;
import wit.sire.mSeller.common.protocol.response.CountResponse;
import wit.sire.mSeller.common.protocol.response.CouponListResponse;
import wit.sire.mSeller.common.protocol.response.HeartbeatResponse;
import wit.sire.mSeller.common.protocol.response.IntegerArrayResponse;
import wit.sire.mSeller.common.protocol.response.ItemListResponse;
import wit.sire.mSeller.common.protocol.response.LoginResponse;
import wit.sire.mSeller.common.protocol.response.LogoutResponse;
import wit.sire.mSeller.common.protocol.response.LongValueResponse;
import wit.sire.mSeller.common.protocol.response.MappedIdsResponse;
import wit.sire.mSeller.common.protocol.response.MessageResponse;
import wit.sire.mSeller.common.protocol.response.MeterReadingResponse;
import wit.sire.mSeller.common.protocol.response.NetworkConfigResponse;
import wit.sire.mSeller.common.protocol.response.NoticeResponse;
import wit.sire.mSeller.common.protocol.response.NotificationResponse;
import wit.sire.mSeller.common.protocol.response.OrderListResponse;
import wit.sire.mSeller.common.protocol.response.PaymentResponse;
import wit.sire.mSeller.common.protocol.response.PingResponse;
import wit.sire.mSeller.common.protocol.response.PrimitiveResponse;
import wit.sire.mSeller.common.protocol.response.ProductDetailResponse;
import wit.sire.mSeller.common.protocol.response.ProvisioningResponse;
import wit.sire.mSeller.common.protocol.response.QuoteResponse;
import wit.sire.mSeller.common.protocol.response.ReceiptResponse;
import wit.sire.mSeller.common.protocol.response.RefreshResponse;
import wit.sire.mSeller.common.protocol.response.RegisterDeviceResponse;
import wit.sire.mSeller.common.protocol.response.ResetResponse;
import wit.sire.mSeller.common.protocol.response.ScoreResponse;
import wit.sire.mSeller.common.protocol.response.SeriesResponse;
import wit.sire.mSeller.common.protocol.response.SessionResponse;
import wit.sire.mSeller.common.protocol.response.ShopInfoResponse;
import wit.sire.mSeller.common.protocol.response.StatusResponse;
import wit.sire.mSeller.common.protocol.response.StoreListResponse;
import wit.sire.mSeller.common.protocol.response.SummaryResponse;
import wit.sire.mSeller.common.protocol.response.SyncResponse;
import wit.sire.mSeller.common.protocol.response.TecCreateResponse;
import wit.sire.mSeller.common.protocol.response.TicketResponse;
import wit.sire.mSeller.common.protocol.response.TimestampResponse;
import wit.sire.mSeller.common.protocol.response.TokenResponse;
import wit.sire.mSeller.common.protocol.response.TransactionResponse;
import wit.sire.mSeller.common.protocol.response.TransferResponse;
import wit.sire.mSeller.core.GenericMSellerApp;

/**
 * Turns the text of one server response, possibly split over several fragments, into a ScopedValue
 * whose response type depends on the opcode. Message fields are split by PARAM_SEPARATOR. List
 * items and their fields are split by ELEMENTS_SEPARATOR and SUB_ELEMENTS_SEPARATOR, and which of
 * the two is outer differs between message types.
 */
public class SmsProtocolParser implements ResponseParser {
  /**
   * Log tag passed to CalendarFactory.parseIntOrLog in parseLogin and parseRegisterDevice, so
   * messages about unreadable optional integers name this class.
   */
  private static String TAG = SmsProtocolParser.class.getSimpleName();
  //general fields
  protected static final int OPCODE_INDEX = 0;
  /**
   * Header positions in a message split by PARAM_SEPARATOR; every message-specific field starts at
   * index 6, the slot right after FRAGMENT_ID_INDEX.
   */
  protected static final int SEQUENCE_NUMBER_INDEX = 1;
  protected static final int ACTIVITYID_INDEX = 2;
  protected static final int ERROR_CODES_INDEX = 3;
  /**
   * The two fragment positions are read twice: once on each raw row to reassemble fragments, and
   * again on the joined text to fill the header passed to the per-message parser.
   */
  protected static final int TOTAL_FRAGMENTS_INDEX = 4;
  protected static final int FRAGMENT_ID_INDEX = 5;

  /**
   * Created on the first getInstance call; the constructor stays public, so other instances can
   * also exist, each rebuilding its own formatter in parseMessages.
   */
  private static SmsProtocolParser parser;

  /**
   * String.split reads every separator as a regular expression, so a configured value that
   * contains regex metacharacters changes where fields break.
   */
  protected final String PARAM_SEPARATOR;
  /**
   * Which of ELEMENTS_SEPARATOR and SUB_ELEMENTS_SEPARATOR is the outer list separator depends on
   * the message. For example, parseGetSalesList splits items by ELEMENTS and fields by SUB, while
   * parseGetSellersList does the reverse.
   */
  protected final String ELEMENTS_SEPARATOR;
  protected final String SUB_ELEMENTS_SEPARATOR;
  /**
   * Pattern for the last field of every message, which parseMessages reads as the response date;
   * when it does not match, the server time from the app stays in place.
   */
  protected final String SERVER_DATE_FORMAT;
  /**
   * Used only by parseGetReceipt for the debt date; a mismatch there makes the whole receipt parse
   * return null.
   */
  protected final String SALE_DATE_FORMAT;
  /**
   * Used by parseGetEntityDetails and parseGetSellerPlafondRule; both treat the text "-1" as no
   * date instead of parsing it.
   */
  protected final String SELLER_REPOSITION_DATE_FORMAT;
  /**
   * Both prefixes are copied into each ProductRule built by parseGetProductCatalog, so callers can
   * tell voucher rules from refill rules.
   */
  protected final String VOUCHER_TYPE_PREFIX;
  protected final String REFILL_TYPE_PREFIX;

  /**
   * Locale number parser shared by the per-message parsers. It stays null until the first
   * parseMessages call, and each later call replaces it, so every locale-formatted field depends
   * on parseMessages having run first.
   */
  private DecimalFormat numberFormatter;

  /**
   * Reads every protocol setting once, at construction, from the properties held by the
   * application singleton. GenericMSellerApp.getInstance() must therefore return an initialised
   * app before the parser is created.
   */
  public SmsProtocolParser() {
    // A property missing from the store falls back to the default given beside it; a property
    // present but empty is kept as it is, because Properties.getProperty uses the default only
    // when the key is absent.
    Properties props = GenericMSellerApp.getInstance().getPropertiesStore().getProperties();
    PARAM_SEPARATOR = props.getProperty("param_separator", ";");
    ELEMENTS_SEPARATOR = props.getProperty("elements_separator", "'");
    SUB_ELEMENTS_SEPARATOR = props.getProperty("sub_elements_separator", "#");
    SERVER_DATE_FORMAT = props.getProperty("server_date_format", "yyyy-MM-dd HH:mm:ss");
    SALE_DATE_FORMAT = props.getProperty("sale_date_format", "yyyy-MM-dd HH:mm");
    SELLER_REPOSITION_DATE_FORMAT = props.getProperty("seller_reposition_date_format", "yyyyMMdd");
    VOUCHER_TYPE_PREFIX = props.getProperty("voucher_product_type", "V");
    REFILL_TYPE_PREFIX = props.getProperty("refill_product_type", "CD");
  }

	/**
	 * Handles opcode 59 without looking at the error codes or any payload field: the result always
	 * carries a ReceiptResponse built from the header and a null error text, even when the server
	 * reported errors.
	 */
	private ScopedValue<BaseResponse> NotificationChangeState(int messageId, long sequenceNumber, long activityId, Set<Integer> errorCodes, int totalFragments, int fragmentId, long date, String[] message) {
        ReceiptResponse receiptResponse = new ReceiptResponse(messageId, sequenceNumber, activityId, totalFragments, fragmentId);
        return new ScopedValue<BaseResponse>(messageId, 0, errorCodes, null, date, receiptResponse);
	}
/**
 * Synchronized so that two threads calling this at the same time cannot both see null and
 * construct two instances.
 */
public static synchronized SmsProtocolParser getInstance() {
    if (parser == null) {
      parser = new SmsProtocolParser();
    }
    return parser;
  }

  /**
   * Reads a notification list: field 6 holds the items and field 7 the title. Items are split by
   * SUB_ELEMENTS_SEPARATOR and their fields by ELEMENTS_SEPARATOR, giving id, owner name, text,
   * amount, epoch seconds and a claim flag.
   */
  private ScopedValue<BaseResponse> parseGetNotificationsListV2(int messageId, long sequenceNumber, long activityId, Set<Integer> errorCodes, int totalFragments, int fragmentId, long date, String[] message) {
    if (!errorCodes.contains(0)) {
      return parseErrorMessage(messageId, sequenceNumber, activityId, errorCodes, totalFragments, fragmentId, date, message);
    }
    List<NamedEntity> listOfOrders = new LinkedList<NamedEntity>();
    DatedRecord order = null;
    // The title is read before the list, so the message needs at least eight fields even when the
    // list is empty; a shorter array throws ArrayIndexOutOfBoundsException, which is not caught
    // here.
    String title = message[7];
    String[] orderParams;
    // An empty list field yields an empty list instead of one blank item, which Long.parseLong
    // would otherwise reject with an uncaught NumberFormatException.
    if (!message[6].isEmpty()) {
      String[] orders = message[6].split(SUB_ELEMENTS_SEPARATOR);
      for (String currentOrder : orders) {
        orderParams = currentOrder.split(ELEMENTS_SEPARATOR);
        Long id = Long.parseLong(orderParams[0]);
        String ownerName = orderParams[1];
        String message_sms = orderParams[2];
        Integer orderTotalAmount = Integer.parseInt(orderParams[3]);
        // The server sends seconds and Date takes milliseconds. For example, 60 becomes 60000 ms
        // after the epoch.
        Date orderDate = new Date(Long.parseLong(orderParams[4])*1000);
        Integer orderValIndex = Integer.parseInt(orderParams[5]);
        // Only the exact value 1 marks the order as claimed; 0, 2 or any other number gives false.
        Boolean isClaimed=orderValIndex==1;
        order = new DatedRecord(id, message_sms, ownerName, orderDate, orderTotalAmount, isClaimed);
        listOfOrders.add(order);
      }
    }
    // The response type passed here is the fixed value 0, unlike the list parsers for opcodes 53
    // and 56, which take it from field 6.
    OrderListResponse orderListResponse = new OrderListResponse(messageId, sequenceNumber, activityId, totalFragments, fragmentId, 0, title,listOfOrders);
    return new ScopedValue<BaseResponse>(messageId, 0, errorCodes, null, date, orderListResponse);
  }

  /**
   * Reads a typed item list for opcode 56. Field 6 picks the item layout, field 7 holds the title
   * and field 8 holds the items, split by SUB_ELEMENTS_SEPARATOR and then by ELEMENTS_SEPARATOR.
   * Type 0 gives LinkedProduct entries and type 1 gives ProductDetails entries.
   */
  private ScopedValue<BaseResponse> parseGetSellersListV2(int messageId, long sequenceNumber, long activityId, Set<Integer> errorCodes, int totalFragments, int fragmentId, long date, String[] message) {
    int responseType;
    if (!errorCodes.contains(0)) {
      return parseErrorMessage(messageId, sequenceNumber, activityId, errorCodes, totalFragments, fragmentId, date, message);
    }
    List listOfItems = new LinkedList();
    String[] params;
    String title = message[7];
    try {
    	// A type that is not an integer makes the whole message return null instead of an error
    	// response.
    	responseType = Integer.parseInt(message[6]);
    } catch (Exception e) {
			return null;
		}
    // When field 8 is empty the switch is skipped, so an unknown type with no items still produces
    // a CartListResponse carrying that type, while an unknown type with items returns null.
    if (!message[8].isEmpty()) {
    	String[] items = message[8].split(SUB_ELEMENTS_SEPARATOR);
    	switch (responseType) {
			case 0:
				for (String item : items) {
	        params = item.split(ELEMENTS_SEPARATOR);
	        Long id = Long.parseLong(params[0]);
	        Long parentId = Long.parseLong(params[1]);
	        String originalLabel;
	        String detailedLabel;
	        // Items carry either two fields or at least four. With two, the label is built from
	        // the id and parent id through ViewUtils.concat; with four or more, fields 2 and 3 are
	        // joined with " - ", so "7'3'A'B" gives label "A - B".
	        if (params.length > 2) {
	        	originalLabel = params[2];
		        detailedLabel = params[3];
	        } else {
	        	originalLabel = ViewUtils.concat("", id);
	        	detailedLabel = ViewUtils.concat("", parentId);
	        }
	        listOfItems.add(new LinkedProduct(id, parentId, originalLabel + " - " + detailedLabel));
	      }
				break;
			case 1:
				Double price, stock;
				for (String item : items) {
	        params = item.split(ELEMENTS_SEPARATOR);
	        Long id = Long.parseLong(params[0]);
	        // Stock is not sent in this layout and is fixed at 0.0; the price goes through the
	        // locale formatter, and a price that will not parse returns null for the whole
	        // message.
	        stock = 0.0;
	        String name = params[1];
	        String code= params[2];
	        try {
						// The broad catch also catches a NullPointerException from a formatter
						// that parseMessages has not yet set.
						price = numberFormatter.parse(params[3]).doubleValue();
					} catch (Exception e) {
						return null;
					}
	        Integer onStock = Integer.parseInt(params[4]);
	       
	        // Field 5 becomes the final boolean of ProductDetails only when it equals 1; field 4
	        // goes in as the on-stock count.
	        Integer value = Integer.parseInt(params[5]);
	        ProductDetails entity = new ProductDetails(id, name, code,price,stock,onStock,value == 1);
	        listOfItems.add(entity);
	      }
				break;
			default:
				return null;
    	}
    }
    CartListResponse cartListResponse = new CartListResponse(messageId, sequenceNumber,
        activityId, totalFragments, fragmentId, responseType, title, listOfItems);
    return new ScopedValue<BaseResponse>(messageId, 0, errorCodes, null, date,
        cartListResponse);
  }

	/**
	 * Same envelope as parseGetSellersListV2 (type in field 6, title in 7, items in 8), but type 0
	 * gives LinkedRecord and type 1 gives SubAgentInfo built from id, name, mail, phone, price and
	 * a blacklist flag.
	 */
	private ScopedValue<BaseResponse> parseGetSubAgentList(int messageId,
			long sequenceNumber, long activityId, Set<Integer> errorCodes,
			int totalFragments, int fragmentId, long date, String[] message) {
    int responseType;
    if (!errorCodes.contains(0)) {
      return parseErrorMessage(messageId, sequenceNumber, activityId, errorCodes, totalFragments, fragmentId, date, message);
    }
    List<NamedRecord> listOfItems = new LinkedList<NamedRecord>();
    NamedRecord entity;
    String[] params;
    String title = message[7];
    try {
    	// An unreadable type returns null here rather than an error response; the error check
    	// above has already passed.
    	responseType = Integer.parseInt(message[6]);
    } catch (Exception e) {
			return null;
		}
    if (!message[8].isEmpty()) {
    	String[] items = message[8].split(SUB_ELEMENTS_SEPARATOR);
    	switch (responseType) {
			case 0:
				for (String item : items) {
	        params = item.split(ELEMENTS_SEPARATOR);
	        Long id = Long.parseLong(params[0]);
	        Long parentId = Long.parseLong(params[1]);
	        String originalLabel;
	        String detailedLabel;
	        // Uses the same label rule as the V2 list: two-field items are labelled from their
	        // ids, and longer items join fields 2 and 3 with " - ".
	        if (params.length > 2) {
	        	originalLabel = params[2];
		        detailedLabel = params[3];
	        } else {
	        	originalLabel = ViewUtils.concat("", id);
	        	detailedLabel = ViewUtils.concat("", parentId);
	        }
	        entity = new LinkedRecord(id, parentId, originalLabel + " - " + detailedLabel);
	        listOfItems.add(entity);
	      }
				break;
			case 1:
				for (String item : items) {
	        params = item.split(ELEMENTS_SEPARATOR);
	        Long id = Long.parseLong(params[0]);
	        String name = params[1];
	        String mail=params[2];
	        String phone = params[3];
	        Double price;
	        try {
	        	// Unlike most prices in this class, this one is read with Double.parseDouble and
	        	// ignores the locale formatter. "12.5" therefore reads as 12.5 in any locale,
	        	// while "1,5" throws, prints the stack trace and returns null.
	        	price = Double.parseDouble(params[4]);
	        } catch (Exception e) {
						e.printStackTrace();
						return null;
					}
	        Integer hasToBlackListIndex = Integer.parseInt(params[5]);
	        // Only 1 sets the blacklist flag; every other integer clears it, and a non-integer
	        // throws an uncaught NumberFormatException.
	        Boolean hasToBlackList = hasToBlackListIndex == 1 ? true : false;
	        entity = new SubAgentInfo(id, name,mail, phone,price,hasToBlackList);
	        listOfItems.add(entity);
	      }
				break;
			default:
				return null;
    	}
    }
    ItemListResponse itemListResponse = new ItemListResponse(messageId, sequenceNumber,
        activityId, totalFragments, fragmentId, responseType, title, listOfItems);
    return new ScopedValue<BaseResponse>(messageId, 0, errorCodes, null, date,
        itemListResponse);
	}

  /**
   * Handles opcode 57. Field 6 selects the layout and field 7 holds rows split by
   * SUB_ELEMENTS_SEPARATOR, then by ELEMENTS_SEPARATOR. Type 0 yields quantity and multiple pairs;
   * any other type yields per-seller rows plus overall totals read from fields 8 and 9.
   */
  private ScopedValue<BaseResponse> parseReportStoreSalesGroupedBySeller(int messageId, long sequenceNumber,
      long activityId, Set<Integer> errorCodes, int totalFragments, int fragmentId, long date, String[] message) {
    if (!errorCodes.contains(0)) {
      return parseErrorMessage(messageId, sequenceNumber, activityId, errorCodes, totalFragments, fragmentId, date, message);
    }
    int responseType;
    try {
    	responseType = Integer.parseInt(message[6]);
    } catch (Exception e) {
			return null;
		}
    AggregateResponse response;
    // Splitting an empty field gives one empty entry. For type 0 that entry fails Integer.parseInt
    // and returns null; the seller branch catches the same case with its guard and uses null
    // arrays.
    String[] values = message[7].split(SUB_ELEMENTS_SEPARATOR);
    
    switch (responseType) {
		case 0:
			// Each row is "quantity'multiple". For example, "2'5#3'10" becomes the pairs (2,5) and
			// (3,10), in the order received.
			List<Pair<Integer, Integer>> pairs = new LinkedList<Pair<Integer, Integer>>();
			for (String value : values) {
				String[] proportion = value.split(ELEMENTS_SEPARATOR);
				Integer quantity, multiple;
				try {
					quantity = Integer.parseInt(proportion[0]);
					multiple = Integer.parseInt(proportion[1]);
				} catch (Exception e) {
					return null;
				}
				Pair<Integer, Integer> pair = new Pair<Integer, Integer>(quantity,multiple);
				pairs.add(pair);
			}
			response = new AggregateResponse(messageId,sequenceNumber,activityId,totalFragments,fragmentId,pairs);
			break;
		default:
			Long[] sellerIds;
			Double[] totalPrices;
			String[] sellerNames;
			Double[] averagePrices;
			Long[] numberOfSales;
			String[] sellerSubLabels;
			// With no seller rows every array is left null rather than empty; consumers of
			// AggregateResponse must treat null as "no rows".
			if (values.length > 0 && values[0].length() > 0) {
				sellerIds = new Long[values.length];
				totalPrices = new Double[values.length];
				sellerNames = new String[values.length];
				numberOfSales = new Long[values.length];
				sellerSubLabels = new String[values.length];
				averagePrices =  new Double[values.length];
				for (int index = 0; index < values.length; index++) {
					String[] value = values[index].split(ELEMENTS_SEPARATOR);
					try {
						sellerIds[index] = Long.parseLong(value[0]);
					} catch (NumberFormatException e) {
						return null;
					}
					sellerNames[index] = value[1];
					try {
						// An unreadable sale count leaves a null slot and parsing goes on; an
						// unreadable id or amount instead fails the whole message.
						numberOfSales[index] = Long.parseLong(value[2]);
					} catch (Exception e) {
						// the count stays empty when it cannot be read
					}
					try {
						totalPrices[index] = numberFormatter.parse(value[3]).doubleValue();	
					} catch (Exception e) {
						return null;
					}
					// Sub-labels are blank in this layout because value[4] carries the average;
					// parseReportAllSalesGroupedBySeller reads a label at index 4 and the average
					// at index 5.
					sellerSubLabels[index] = "";
					try {
						averagePrices[index] = numberFormatter.parse(value[4]).doubleValue();
					} catch (Exception e) {
						return null;
					}
				}
			} else {
				sellerIds = null;
				sellerNames = null;
				numberOfSales = null;
				sellerSubLabels = null;
				totalPrices = null;
				averagePrices = null;
			}
			
			Double totalSales, averageSaleValue;
			try {
				// The store-wide totals are required even when there are no seller rows; an
				// unreadable total returns null.
				totalSales = numberFormatter.parse(message[8]).doubleValue();
				averageSaleValue = numberFormatter.parse(message[9]).doubleValue();
			} catch (Exception e) {
				return null;
			}
			
			response = new AggregateResponse(messageId, sequenceNumber,
					activityId, totalFragments, fragmentId, sellerIds,
					sellerNames, numberOfSales, sellerSubLabels, totalPrices, 
					averagePrices, totalSales, averageSaleValue);
			break;
    }
   
    return new ScopedValue<BaseResponse>(messageId, 0, errorCodes, null, date,
        response);
  }

  /**
   * Opcode 61 success carries no payload; the SyncResponse holds only the header values.
   */
  protected ScopedValue<BaseResponse> parseAssociateToStore(int messageId, long sequenceNumber,
      long activityId, Set<Integer> errorCodes, int totalFragments, int fragmentId, long date, String[] message) {
    if (!errorCodes.contains(0)) {
      return parseErrorMessage(messageId, sequenceNumber, activityId, errorCodes, totalFragments, fragmentId, date, message);
    }
    SyncResponse associationResponse = new SyncResponse(messageId, sequenceNumber, activityId, totalFragments, fragmentId);
    return new ScopedValue<BaseResponse>(messageId, 0, errorCodes, null, date,
        associationResponse);
  }

  /**
   * Field 6 is a single integer wrapped in a CountResponse; any non-integer text, including an
   * empty field, returns null.
   */
  protected ScopedValue<BaseResponse> parseAssociation(int messageId, long sequenceNumber,
      long activityId, Set<Integer> errorCodes, int totalFragments, int fragmentId, long date, String[] message) {
    if (!errorCodes.contains(0)) {
      return parseErrorMessage(messageId, sequenceNumber, activityId, errorCodes, totalFragments, fragmentId, date, message);
    }
    int press;
    try {
      press = Integer.parseInt(message[6]);
    } catch (NumberFormatException e) {
      return null;
    }
    return new ScopedValue<BaseResponse>(messageId, 0, errorCodes, null, date,
    		new CountResponse(messageId, sequenceNumber, activityId, totalFragments, fragmentId, press));
  }

  /**
   * Opcode 47 success is acknowledged with a header-only StatusResponse.
   */
  protected ScopedValue<BaseResponse> parseBlacklistSeller(int messageId, long sequenceNumber,
      long activityId, Set<Integer> errorCodes, int totalFragments, int fragmentId, long date, String[] message) {
    if (!errorCodes.contains(0)) {
      return parseErrorMessage(messageId, sequenceNumber, activityId, errorCodes, totalFragments, fragmentId, date, message);
    }
    StatusResponse statusResponse = new StatusResponse(messageId, sequenceNumber,
        activityId, totalFragments, fragmentId);
    return new ScopedValue<BaseResponse>(messageId, 0, errorCodes, null, date,
        statusResponse);
  }
	
	/**
	 * Opcode 52 success is acknowledged with a header-only ConfigResponse.
	 */
	protected ScopedValue<BaseResponse> parseBlacklistSubAgent(int messageId,
			long sequenceNumber, long activityId, Set<Integer> errorCodes,
			int totalFragments, int fragmentId, long date, String[] message) {
		if (!errorCodes.contains(0)) {
      return parseErrorMessage(messageId, sequenceNumber, activityId, errorCodes, totalFragments, fragmentId, date, message);
    }
    ConfigResponse configResponse = new ConfigResponse(messageId, sequenceNumber,
        activityId, totalFragments, fragmentId);
    return new ScopedValue<BaseResponse>(messageId, 0, errorCodes, null, date,
        configResponse);
	}

  /**
   * Field 6 is a list of integers split by ELEMENTS_SEPARATOR. Unreadable entries stay null at
   * their position, so "4'x'7" becomes [4, null, 7] and an empty field becomes [null].
   */
  protected ScopedValue<BaseResponse> parseCancelSale(int messageId, long sequenceNumber, long activityId,
      Set<Integer> errorCodes, int totalFragments, int fragmentId, long date, String[] message) {
    if (!errorCodes.contains(0)) {
      return parseErrorMessage(messageId, sequenceNumber, activityId, errorCodes, totalFragments, fragmentId, date, message);
    }
    String[] elements = message[6].split(ELEMENTS_SEPARATOR);
    Integer[] elementsAux = new Integer[elements.length];
    // Indexes are kept one-to-one with the split entries, so a consumer can match results by
    // position even when some entries failed.
    for (int i = 0; i < elements.length; i++) {
      try {
        elementsAux[i] = Integer.parseInt(elements[i]);
      } catch (NumberFormatException e) {
        // unreadable entries stay empty
      }
    }
    return new ScopedValue<BaseResponse>(messageId, 0, errorCodes, null, date,
        new IntegerArrayResponse(messageId, sequenceNumber, activityId, totalFragments, fragmentId, elementsAux));
  }

  /**
   * Opcode 9 success maps to a header-only RefreshResponse.
   */
  protected ScopedValue<BaseResponse> parseChangePin(int messageId, long sequenceNumber, long activityId,
      Set<Integer> errorCodes, int totalFragments, int fragmentId, long date, String[] message) {
    if (!errorCodes.contains(0)) {
      return parseErrorMessage(messageId, sequenceNumber, activityId, errorCodes, totalFragments, fragmentId, date, message);
    }
    return new ScopedValue<BaseResponse>(messageId, 0, errorCodes, null, date,
        new RefreshResponse(messageId, sequenceNumber, activityId, totalFragments, fragmentId));
  }

  /**
   * Opcode 32 success maps to a header-only ConfirmationResponse.
   */
  protected ScopedValue<BaseResponse> parseChangePinAck(int messageId, long sequenceNumber, long activityId,
      Set<Integer> errorCodes, int totalFragments, int fragmentId, long date, String[] message) {
    if (!errorCodes.contains(0)) {
      return parseErrorMessage(messageId, sequenceNumber, activityId, errorCodes, totalFragments, fragmentId, date, message);
    }
    return new ScopedValue<BaseResponse>(messageId, 0, errorCodes, null, date,
        new ConfirmationResponse(messageId, sequenceNumber, activityId, totalFragments, fragmentId));
  }

  /**
   * Field 6 must be an integer confirmation code; otherwise the method returns null and not an
   * error response.
   */
  protected ScopedValue<BaseResponse> parseConfirmation(int messageId, long sequenceNumber, long activityId,
      Set<Integer> errorCodes, int totalFragments, int fragmentId, long date, String[] message) {
    if (!errorCodes.contains(0)) {
      return parseErrorMessage(messageId, sequenceNumber, activityId, errorCodes, totalFragments, fragmentId, date, message);
    }
    int confirmationCode;
    try {
      confirmationCode = Integer.parseInt(message[6]);
    } catch (NumberFormatException e) {
      return null;
    }
    return new ScopedValue<BaseResponse>(messageId, 0, errorCodes, null, date,
        new CodeResponse(messageId, sequenceNumber, activityId, totalFragments, fragmentId, confirmationCode));
  }
  
  /**
   * Field 6 is read as a long timestamp for opcode 51; a missing or non-numeric value returns
   * null.
   */
  protected ScopedValue<BaseResponse> parseCreateOrUpdateSubAgent(int messageId,
			long sequenceNumber, long activityId, Set<Integer> errorCodes,
			int totalFragments, int fragmentId, long date, String[] message) {
		if (!errorCodes.contains(0)) {
      return parseErrorMessage(messageId, sequenceNumber, activityId, errorCodes, totalFragments, fragmentId, date, message);
    }
    Long timestamp;
    try {
      timestamp = Long.parseLong(message[6]);
    } catch (NumberFormatException e) {
      return null;
    }
    return new ScopedValue<BaseResponse>(messageId, 0, errorCodes, null, date,
        new TimestampResponse(messageId, sequenceNumber, activityId, totalFragments, fragmentId, timestamp));
	}

  /**
   * Opcode 30 success maps to a header-only ActivationResponse.
   */
  protected ScopedValue<BaseResponse> parseDeleteSeller(int messageId, long sequenceNumber,
      long activityId, Set<Integer> errorCodes, int totalFragments, int fragmentId, long date, String[] message) {
    if (!errorCodes.contains(0)) {
      return parseErrorMessage(messageId, sequenceNumber, activityId, errorCodes, totalFragments, fragmentId, date, message);
    }
    return new ScopedValue<BaseResponse>(messageId, 0, errorCodes, null, date,
        new ActivationResponse(messageId, sequenceNumber, activityId, totalFragments, fragmentId));
  }

  /**
   * Reads a meter reading from fields 6 to 9: a reference text, an integer unit id, then two
   * locale-formatted amounts. parseRetry reuses this method for its shorter layout.
   */
  protected ScopedValue<BaseResponse> parseDirectCharge(int messageId, long sequenceNumber, long activityId,
      Set<Integer> errorCodes, int totalFragments, int fragmentId, long date, String[] message) {
    if (!errorCodes.contains(0)) {
      return parseErrorMessage(messageId, sequenceNumber, activityId, errorCodes, totalFragments, fragmentId, date, message);
    }

    String meterRef = message[6];
    int tmUnitId = 0;
    Double meterValue;
    Double tmValue;
    try {
      tmUnitId = Integer.parseInt(message[7]);
      // Both amounts go through numberFormatter, so grouping dots are accepted. In a locale whose
      // decimal separator is a comma, "1.234,5" reads as 1234.5.
      meterValue = numberFormatter.parse(message[8]).doubleValue();
      tmValue =numberFormatter.parse(message[9]).doubleValue();
    } catch (NumberFormatException e) {
      return null;
    } catch (ParseException e) {
    	return null;
		}
    return new ScopedValue<BaseResponse>(messageId, 0, errorCodes, null, date,
        new MeterReadingResponse(messageId, sequenceNumber, activityId, totalFragments, fragmentId,
            meterRef, tmUnitId, meterValue, tmValue));
  }

  /**
   * Builds the failure result shared by almost every parser. It walks the error codes in set order
   * and keeps the first one the app has a message for; the header is kept and the payload is a
   * bare BaseResponse.
   */
  protected ScopedValue<BaseResponse> parseErrorMessage(int messageId, long sequenceNumber,
      long activityId, Set<Integer> errorCodes, int totalFragments, int fragmentId, long date, String[] message) {
    GenericMSellerApp app = GenericMSellerApp.getInstance();
    String error = null;
    // From parseMessages the set is a LinkedHashSet, so codes are tried in the order the server
    // listed them. With codes 3 then 15 and a text known only for 15, that text is used.
    Iterator<Integer> it = errorCodes.iterator();
    while (it.hasNext()) {
      error = app.getErrorMessage(it.next());
      if (error != null) {
        break;
      }
    }

    // When no code has an app text, the server's own text in the first payload field is used
    // instead.
    if (error == null) {
      // ERROR_CODES_INDEX + 3 is index 6. That text is taken only when at least eight fields
      // exist; with seven or fewer the error text is the empty string, never null.
      error = message.length > 7 ? message[ERROR_CODES_INDEX + 3] : "";
    }

    // The status argument stays 0 on this path as on success, so callers tell failure apart from
    // the error set and the non-null error text.
    return new ScopedValue<BaseResponse>(messageId, 0, errorCodes, error,
        date, new BaseResponse(messageId, sequenceNumber, activityId, totalFragments, fragmentId));
  }

  /**
   * Opcode 66 success maps to a header-only CancelResponse.
   */
  protected ScopedValue<BaseResponse> parseForceChangePin(int messageId, long sequenceNumber, long activityId,
      Set<Integer> errorCodes, int totalFragments, int fragmentId, long date, String[] message) {
    if (!errorCodes.contains(0)) {
      return parseErrorMessage(messageId, sequenceNumber, activityId, errorCodes, totalFragments, fragmentId, date, message);
    }
    return new ScopedValue<BaseResponse>(messageId, 0, errorCodes, null, date,
        new CancelResponse(messageId, sequenceNumber, activityId, totalFragments, fragmentId));
  }

  /**
   * Reads one entity from fields 6 to 19. The id, name, phone and owner id are required, while
   * most later fields may be empty and then keep the defaults set below. The message must still
   * have at least twenty fields, because each index is read directly.
   */
  protected ScopedValue<BaseResponse> parseGetEntityDetails(int messageId, long sequenceNumber,
	      long activityId, Set<Integer> errorCodes, int totalFragments, int fragmentId, long date, String[] message) {
	    if (!errorCodes.contains(0)) {
	      return parseErrorMessage(messageId, sequenceNumber, activityId, errorCodes, totalFragments, fragmentId, date, message);
	    }
	    
	    long sellerId;
	    String sellerName, sellerPhone;
	    int ownerId;
	    // Sentinels for empty optional fields: -1 for amounts and counts, a null date, two total
	    // pages, page index 0 and not selected.
	    double buyStoreValue = -1.0;
	    double sellValue = -1.0;
	    double value = -1.0;
	    int onStock = -1; 
	    Date repositionDate = null;
	    int quantity = -1;
	    String shopDetails;
	    int totalPages = 2;
	    int pageIndex = 0;
	    boolean isSelected = false;
	    
	    try {
	      sellerId = Long.parseLong(message[6]);
	      sellerName = message[7];
	      sellerPhone = message[8];
	      ownerId = Integer.parseInt(message[9]);
	      
	      // Amounts go through the locale formatter, so a ParseException from any of them returns
	      // null, like a bad integer does.
	      if(!message[10].isEmpty()){
	    	  buyStoreValue = numberFormatter.parse(message[10]).doubleValue();
	      }
	      
	      if(!message[11].isEmpty()){
	    	  sellValue = numberFormatter.parse(message[11]).doubleValue();
	      }
	      
	      if(!message[12].isEmpty()){
	    	  value = numberFormatter.parse(message[12]).doubleValue();
	      }
	      
	      if(!message[13].isEmpty()){
	    	  onStock = Integer.parseInt(message[13]);
	      }
	      
	      // Both "-1" and an empty field mean no reposition date. Any other text must match
	      // SELLER_REPOSITION_DATE_FORMAT, or the method returns null.
	      if(!message[14].equals("-1") && !message[14].isEmpty()){
	    	  SimpleDateFormat SELLER_REPOSITION_FORMATTER = new SimpleDateFormat(SELLER_REPOSITION_DATE_FORMAT);
	    	  repositionDate = SELLER_REPOSITION_FORMATTER.parse(message[14]);
	      }
	      
	      if(!message[15].isEmpty()){
	    	  quantity = Integer.parseInt(message[15]);
	      }
	      
	      // The shop details text is required by position but may be empty; it is passed on as
	      // sent.
	      shopDetails = message[16];
	      
	      // Paging fields fall back to two pages starting at index 0 when empty.
	      if(!message[17].isEmpty()){
	    	  totalPages = Integer.parseInt(message[17]);
	      }
	      
	      if(!message[18].isEmpty()){
	    	  pageIndex = Integer.parseInt(message[18]);
	      }
	      
	      // Any non-empty text other than "0" counts as selected, so "1", "2" and "yes" all give
	      // true.
	      if(!message[19].isEmpty()){
	    	  isSelected = !message[19].equals("0");
	      }
	    } catch (NumberFormatException e) {
	      return null;
		} catch (ParseException e) {
			return null;
		}

	    return new ScopedValue<BaseResponse>(messageId, 0, errorCodes, null, date,
	        new ProductDetailResponse(messageId, sequenceNumber, activityId, totalFragments, fragmentId, sellerId, sellerName, sellerPhone, ownerId, buyStoreValue, sellValue, value, onStock, repositionDate, quantity, shopDetails, totalPages, pageIndex, isSelected));
	  }
  
  /**
   * Field 6 holds up to four locale-formatted amounts split by ELEMENTS_SEPARATOR, filled in
   * order, so "100'20" sets the first two and leaves the last two null.
   */
  protected ScopedValue<BaseResponse> parseGetPlafond(int messageId, long sequenceNumber,
      long activityId, Set<Integer> errorCodes, int totalFragments, int fragmentId, long date, String[] message) {
    if (!errorCodes.contains(0)) {
      return parseErrorMessage(messageId, sequenceNumber, activityId, errorCodes, totalFragments, fragmentId, date, message);
    }

    // An empty field splits into one empty entry, which the formatter rejects, so an empty plafond
    // field returns null instead of four nulls.
    String[] values = message[6].split(ELEMENTS_SEPARATOR);
    Double totalSales = null;
    Double maxBuyStoreMargin = null;
    Double sellerMaxBuyStoreMargin = null;
    Double maxBuyStoreBonus = null;
    try {
      // The nested length checks let the server send fewer values; any value present but
      // unreadable fails the whole message.
      if (values.length >= 1) {
        totalSales = numberFormatter.parse(values[0]).doubleValue();
        if (values.length >= 2) {
        	maxBuyStoreMargin = numberFormatter.parse(values[1]).doubleValue();
          if (values.length >= 3) {
            sellerMaxBuyStoreMargin = numberFormatter.parse(values[2]).doubleValue();
            if (values.length >= 4) {
            	maxBuyStoreBonus = numberFormatter.parse(values[3]).doubleValue();
            }
          }
        }
      }
    } catch (ParseException e) {
      return null;
    }

    return new ScopedValue<BaseResponse>(messageId, 0, errorCodes, null, date,
        new SummaryResponse(messageId, sequenceNumber, activityId, totalFragments, fragmentId, totalSales, maxBuyStoreMargin, sellerMaxBuyStoreMargin, maxBuyStoreBonus));
  }

  /**
   * Builds two maps from product type to rule list, one for refills from field 7 and one for
   * vouchers from field 8, plus a catalog version from field 6. Each field is split by
   * ELEMENTS_SEPARATOR, and each entry by SUB_ELEMENTS_SEPARATOR into a type name followed by rule
   * groups.
   */
  protected ScopedValue<BaseResponse> parseGetProductCatalog(int messageId, long sequenceNumber, long activityId,
      Set<Integer> errorCodes, int totalFragments, int fragmentId, long date, String[] message) {
    if (!errorCodes.contains(0)) {
      return parseErrorMessage(messageId, sequenceNumber, activityId, errorCodes, totalFragments, fragmentId, date, message);
    }
    LinkedHashMap<String, LinkedList<ProductRule>> refillRules = new LinkedHashMap<String, LinkedList<ProductRule>>();
    LinkedHashMap<String, LinkedList<ProductRule>> voucherRules = new LinkedHashMap<String, LinkedList<ProductRule>>();
    // An unreadable version does not fail the parse; it becomes 0.
    Long version;
    try{
      version = Long.parseLong(message[6]);
    } catch (NumberFormatException e) {
      version = 0L;
    }
    // Both loops below start at index 1, so entry 0 of each list is skipped and never read as a
    // type.
    String[] refillTypes = message[7].split(ELEMENTS_SEPARATOR);
    String[] voucherTypes = message[8].split(ELEMENTS_SEPARATOR);
    String type;
    String[] rules;
		// Each entry is "type#name#id#min#max#ranged#enabled[#description]...". The fields are
		// read in groups of six, with an optional description after each group.
		for (int i = 1; i < refillTypes.length; i++) {
			rules = refillTypes[i].split(SUB_ELEMENTS_SEPARATOR);
			type = rules[0];
			int j = 1;
			LinkedList<ProductRule> productRuleList = new LinkedList<ProductRule>();
			ProductRule productRule;
			String name, minValue, maxValue;
			Boolean isEnabled, isRanged;
			Long idProductRule = null;
			String description = "";
			// A new rule starts whenever at least two tokens remain, so each group must be
			// complete; a short group throws ArrayIndexOutOfBoundsException, which is not caught.
			while (j < rules.length - 1) {
				name = rules[j++];
				try {
					idProductRule = Long.parseLong(rules[j++]);
				} catch (NumberFormatException e) {
					idProductRule = null;
				}
				minValue = rules[j++];
				maxValue = rules[j++];
				// The flags are true only for "1"; "0", "true" or any other text gives false.
				isRanged = rules[j++].equalsIgnoreCase("1");
				isEnabled = rules[j++].equalsIgnoreCase("1");
				Double min = null;
				Double max = null;
				// A description is taken only when at least two tokens remain after the six
				// fields. So the last token of an entry is never read as a description, and every
				// rule but the last must carry one for the groups to stay aligned.
				if (j < rules.length - 1) {
					description = rules[j++];
				} else {
					description = "";
				}
				// Ranged limits use Double.parseDouble and ignore the locale, while plain limits
				// use numberFormatter. In either case an unreadable limit stays null rather than
				// failing the message.
				if (isRanged) {
					try {
						min = Double.parseDouble(minValue);
					} catch (NumberFormatException e) {
						// min stays empty
					}
					try {
						max = Double.parseDouble(maxValue);
					} catch (NumberFormatException e) {
						// max stays empty
					}
				} else {
					// numberFormatter accepts grouping dots, so with a comma-decimal locale
					// "1.000" reads as 1000 here, while the ranged branch above would read it as
					// 1.0.
					try {
						min = numberFormatter.parse(minValue).doubleValue();
					} catch (ParseException e) {
						// min stays empty
					}
					
					try {
						max = numberFormatter.parse(maxValue).doubleValue();
					} catch (ParseException e) {
						// max stays empty
					}
					 
				}
				productRule = new ProductRule(name, idProductRule, min, max, isRanged, isEnabled, description, REFILL_TYPE_PREFIX, type);
				productRuleList.add(productRule);
			}
			// When a type appears twice, the newer rules come first and the earlier ones follow.
			// For example, type "A" with [r1] and then [r2] ends as [r2, r1], and the key keeps
			// its first insertion position in the LinkedHashMap.
			if (refillRules.containsKey(type)) {
				productRuleList.addAll(refillRules.get(type));
			}
			refillRules.put(type, productRuleList);
		}

		// The voucher loop repeats the refill logic on field 8 and tags each rule with
		// VOUCHER_TYPE_PREFIX.
		for (int i = 1; i < voucherTypes.length; i++) {
			rules = voucherTypes[i].split(SUB_ELEMENTS_SEPARATOR);
			type = rules[0];
			int j = 1;
			LinkedList<ProductRule> productRuleList = new LinkedList<ProductRule>();
			ProductRule productRule;
			String name, minValue, maxValue;
			Boolean isEnabled, isRanged;
			Long idProductRule = null;
			String description = "";
			while (j < rules.length - 1) {
				name = rules[j++];
				try {
					idProductRule = Long.parseLong(rules[j++]);
				} catch (NumberFormatException e) {
					idProductRule = null;
				}
				minValue = rules[j++];
				maxValue = rules[j++];
				isRanged = rules[j++].equalsIgnoreCase("1");
				isEnabled = rules[j++].equalsIgnoreCase("1");
				// Same description rule as the refill loop: the description is read only when two
				// or more tokens remain.
				if (j < rules.length - 1) {
					description = rules[j++];
				} else {
					description = "";
				}
				Double min = null;
				Double max = null;
				if (isRanged) {
					try {
						min = Double.parseDouble(minValue);
					} catch (NumberFormatException e) {
						// min stays empty
					}

					try {
						max = Double.parseDouble(maxValue);
					} catch (NumberFormatException e) {
						// max stays empty
					}
				} else {
					try {
						min = numberFormatter.parse(minValue).doubleValue();
					} catch (ParseException e) {
						// min stays empty
					}

					try {
						max = numberFormatter.parse(maxValue).doubleValue();
					} catch (ParseException e) {
						// max stays empty
					}

				}
				productRule = new ProductRule(name, idProductRule, min, max,
						isRanged, isEnabled, description, VOUCHER_TYPE_PREFIX,
						type);
				productRuleList.add(productRule);
			}
			if (voucherRules.containsKey(type)) {
				productRuleList.addAll(voucherRules.get(type));
			}
			voucherRules.put(type, productRuleList);
		}
    return new ScopedValue<BaseResponse>(messageId, 0, errorCodes, null, date,
        new CategoryMapResponse(messageId, sequenceNumber, activityId, totalFragments, fragmentId, version,refillRules,voucherRules));
  }

  /**
   * Reads a receipt from fields 6 to 15: id, price, seller agent, value, store name, debt date,
   * payment id, reposition text, address and payment rank. A failure in any number or in the date
   * returns null.
   */
  protected ScopedValue<BaseResponse> parseGetReceipt(int messageId, long sequenceNumber, long activityId,
      Set<Integer> errorCodes, int totalFragments, int fragmentId, long date, String[] message) {
    if (!errorCodes.contains(0)) {
      return parseErrorMessage(messageId, sequenceNumber, activityId, errorCodes, totalFragments, fragmentId, date, message);
    }
    Long idReceipt;
    Double price;
    String sellerAgent;
    Double value;
    String repositionDate;
    Date debtDate;
    Long idPayment;
    String storeName;
    String address;
    Integer paymentRank;


    try {
      idReceipt = Long.parseLong(message[6]);
      price = numberFormatter.parse(message[7]).doubleValue();
      sellerAgent = message[8];
      value = numberFormatter.parse(message[9]).doubleValue();
      storeName = message[10];
      // The debt date uses SALE_DATE_FORMAT, while the reposition field at index 13 is kept as raw
      // text and not parsed.
      SimpleDateFormat SELLER_REPOSITION_FORMATTER = new SimpleDateFormat(SALE_DATE_FORMAT);
      debtDate = SELLER_REPOSITION_FORMATTER.parse(message[11]);
      idPayment = Long.parseLong(message[12]);
      // Unlike the reposition fields in parseGetEntityDetails and parseGetSellerPlafondRule, this
      // one is passed through without parsing or a "-1" check.
      repositionDate = message[13];
      address = message[14];
      paymentRank = Integer.parseInt(message[15]);
    } catch (NumberFormatException e) {
      return null;
    } catch (ParseException e) {
			return null;
		}
    return new ScopedValue<BaseResponse>(messageId,
        0, errorCodes, null, date,
        new ShopInfoResponse(messageId, sequenceNumber, activityId,
            totalFragments, fragmentId, idReceipt, price, sellerAgent, value,
            storeName, debtDate, idPayment, repositionDate, address,
            paymentRank));
  }

  /**
   * Field 6 is passed through unchanged as the token data; an empty field gives an empty token.
   */
  protected ScopedValue<BaseResponse> parseGetReferenceData(int messageId, long sequenceNumber, long activityId,
      Set<Integer> errorCodes, int totalFragments, int fragmentId, long date, String[] message) {
    if (!errorCodes.contains(0)) {
      return parseErrorMessage(messageId, sequenceNumber, activityId, errorCodes, totalFragments, fragmentId, date, message);
    }
    String data = message[6];

    return new ScopedValue<BaseResponse>(messageId, 0, errorCodes, null, date,
        new TokenResponse(messageId, sequenceNumber, activityId, totalFragments, fragmentId, data));
  }

  /**
   * Reads a sales list from field 6. Sales are split by ELEMENTS_SEPARATOR and their fields by
   * SUB_ELEMENTS_SEPARATOR, the reverse of most other lists here. Each sale gives id, price,
   * station name, mac, phone, epoch seconds, product id and an optional text.
   */
  protected ScopedValue<BaseResponse> parseGetSalesList(int messageId, long sequenceNumber,
      long activityId, Set<Integer> errorCodes, int totalFragments, int fragmentId, long date, String[] message) {
    if (!errorCodes.contains(0)) {
      return parseErrorMessage(messageId, sequenceNumber, activityId, errorCodes, totalFragments, fragmentId, date, message);
    }
    List<Transaction> listOfSales = new LinkedList<Transaction>();
    Transaction sale = null;

    // An empty field gives an empty list, not a failure.
    if (message[6].length() > 0) {
      // Any unreadable id, price, timestamp or product id stops the loop with break, so the sales
      // read so far are still returned and the rest are dropped without any error.
      String[] sales = message[6].split(ELEMENTS_SEPARATOR);

      // offset that removes the local time zone from the server timestamps
      long secondDateCorrection = 0;
      Long saleDate = null;
      for (String currentSale : sales) {
        String[] saleParams = currentSale.split(SUB_ELEMENTS_SEPARATOR);
        // A sale made only of separators splits to an empty array and is skipped.
        if (saleParams.length > 0) {
          Long id;
          try {
            id = Long.parseLong(saleParams[0]);
          } catch (NumberFormatException e) {
            break;
          }
          Double price;
          try{
        	  // The literal text "null" becomes a null price; anything else must parse with the
        	  // locale formatter or the loop stops.
        	  price = saleParams[1].equals("null") ? null : numberFormatter.parse(saleParams[1]).doubleValue();
          }catch(ParseException e){
            break;
          }
          String stationName = saleParams[2];
          String mac = saleParams[3];
          String phoneNumber = saleParams[4];

          try {
            // Seconds become milliseconds before the offset is applied, so 60 becomes 60000.
            saleDate = Long.parseLong(saleParams[5]);
            saleDate = (saleDate * 1000);
            // The offset is taken once, from the first sale's instant, and reused for every later
            // sale, so a daylight-saving change between sales does not change it. In a zone at +1
            // h the value is -3600000 ms, and formatting the Date in that zone shows the UTC clock
            // reading.
            if (secondDateCorrection == 0) {
              secondDateCorrection = TimeZone.getDefault().getOffset(saleDate) * -1;
            }
          } catch (NumberFormatException e) {
            break;
          }
          // Example: 60000 ms with an offset of -3600000 gives -3540000 ms.
          saleDate += secondDateCorrection;

          Date finalDate = new Date();
          finalDate.setTime(saleDate);
          Integer productId;
          try {
            productId = Integer.parseInt(saleParams[6]);
          } catch (NumberFormatException e) {
            break;
          }
          
          // The eighth field is optional; when it is missing the text is empty rather than null.
          String message_sms = saleParams.length > 7 ? saleParams[7] : "";

          sale = new Transaction(id, price, stationName, mac, phoneNumber,
              finalDate, productId,message_sms);
          listOfSales.add(sale);
        }
      }

    }
    AddressListResponse addressListResponse = new AddressListResponse(messageId,
        sequenceNumber, activityId, totalFragments, fragmentId, listOfSales);
    return new ScopedValue<BaseResponse>(messageId, 0,
        errorCodes, null, date, addressListResponse);
  }

  /**
   * Same four-value layout as parseGetPlafond on field 6. Missing trailing values stay null, and
   * an empty field or any unreadable value returns null.
   */
  protected ScopedValue<BaseResponse> parseGetSellerPlafond(int messageId, long sequenceNumber,
      long activityId, Set<Integer> errorCodes, int totalFragments, int fragmentId, long date, String[] message) {
    if (!errorCodes.contains(0)) {
      return parseErrorMessage(messageId, sequenceNumber, activityId, errorCodes, totalFragments, fragmentId, date, message);
    }

    String[] values = message[6].split(ELEMENTS_SEPARATOR);
    Double scoreMargin = null;
    Double secondsToRepayMargin = null;
    Double minSellsToScoreIncrement = null;
    Double scoreMinPaidMultiple = null;
    try {
      if (values.length >= 1) {
      	scoreMargin = numberFormatter.parse(values[0]).doubleValue();
        if (values.length >= 2) {
        	secondsToRepayMargin = numberFormatter.parse(values[1]).doubleValue();
          if (values.length >= 3) {
        	  minSellsToScoreIncrement = numberFormatter.parse(values[2]).doubleValue();
            if (values.length >= 4) {
            	scoreMinPaidMultiple = numberFormatter.parse(values[3]).doubleValue();
            }
          }
        }
      }
    } catch (ParseException e) {
      return null;
    }

    return new ScopedValue<BaseResponse>(messageId, 0, errorCodes, null, date,
        new ScoreResponse(messageId, sequenceNumber, activityId, totalFragments, fragmentId, scoreMargin, secondsToRepayMargin, minSellsToScoreIncrement, scoreMinPaidMultiple));
  }

  /**
   * Reads one rule from fields 6 to 10: a locale amount, a description, a type id, a level and a
   * reposition date.
   */
  protected ScopedValue<BaseResponse> parseGetSellerPlafondRule(int messageId, long sequenceNumber,
      long activityId, Set<Integer> errorCodes, int totalFragments, int fragmentId, long date, String[] message) {
    if (!errorCodes.contains(0)) {
      return parseErrorMessage(messageId, sequenceNumber, activityId, errorCodes, totalFragments, fragmentId, date, message);
    }

    Double plafond;
    String description;
    int typeId;
    int level;
    Date repositionDate;

    try {
      plafond = numberFormatter.parse(message[6]).doubleValue();
      description = message[7];
      typeId = Integer.parseInt(message[8]);
      level = Integer.parseInt(message[9]);

      // Only "-1" means no date here. An empty field is parsed like a date, fails, and returns
      // null, whereas parseGetEntityDetails also accepts empty.
      if (!message[10].equals("-1")) {
        SimpleDateFormat SELLER_REPOSITION_FORMATTER = new SimpleDateFormat(SELLER_REPOSITION_DATE_FORMAT);
        repositionDate = SELLER_REPOSITION_FORMATTER.parse(message[10]);
      } else {
        repositionDate = null;
      }
    } catch (NumberFormatException e) {
      return null;
    } catch (ParseException e) {
    	return null;
		}

    return new ScopedValue<BaseResponse>(messageId, 0, errorCodes, null, date,
        new NoticeResponse(messageId, sequenceNumber, activityId, totalFragments, fragmentId, plafond, description, typeId, level, repositionDate));
  }

  /**
   * Reads sellers from field 6, split by SUB_ELEMENTS_SEPARATOR and then ELEMENTS_SEPARATOR, with
   * six fields each: id, name, user name, value, points and a verified flag.
   */
  protected ScopedValue<BaseResponse> parseGetSellersList(int messageId, long sequenceNumber,
      long activityId, Set<Integer> errorCodes, int totalFragments, int fragmentId, long date, String[] message) {
    if (!errorCodes.contains(0)) {
      return parseErrorMessage(messageId, sequenceNumber, activityId, errorCodes, totalFragments, fragmentId, date, message);
    }

    List<ProductDetails> listOfSellers = new LinkedList<ProductDetails>();
    ProductDetails seller = null;
    Long id;
    String name, userName;
    Double value, percentage;
    Integer points;
    Boolean verified;

    // There is no empty-list guard, so an empty field gives one empty row; its id fails
    // Long.parseLong and the whole message returns null.
    String[] sellers = message[6].split(SUB_ELEMENTS_SEPARATOR);
    for (String current : sellers) {
      String[] sellerParams = current.split(ELEMENTS_SEPARATOR);

      try {
        id = Long.parseLong(sellerParams[0]);
      } catch (NumberFormatException e) {
        return null;
      }
      name = sellerParams[1];
      userName = sellerParams[2];
      try {
      	value = numberFormatter.parse(sellerParams[3]).doubleValue();
      } catch (ParseException e) {
        return null;
      }
      // Percentage is not part of this layout and is fixed at 0.0 for every seller.
      percentage = 0.0;
      try {
        points = Integer.parseInt(sellerParams[4]);
      } catch (NumberFormatException e) {
        return null;
      }
      // Verified is true unless the field is exactly "0"; equalsIgnoreCase makes no difference for
      // a digit.
      verified = !sellerParams[5].equalsIgnoreCase("0");

      seller = new ProductDetails( id,name, userName, value, percentage, points, verified);
      listOfSellers.add(seller);
    }

    CouponListResponse couponListResponse = new CouponListResponse(messageId, sequenceNumber, activityId, totalFragments, fragmentId, listOfSellers);

    return new ScopedValue<BaseResponse>(messageId, 0, errorCodes, null, date,couponListResponse);
  }

  /**
   * Reads a map from type key to integer ids from field 6, split by ELEMENTS_SEPARATOR and then
   * SUB_ELEMENTS_SEPARATOR, plus a required version in field 7. For example, "A#1#2'B#3" gives
   * {A=[1,2], B=[3]}.
   */
  protected ScopedValue<BaseResponse> parseGetTecProfiles(int messageId, long sequenceNumber, long activityId, Set<Integer> errorCodes, int totalFragments, int fragmentId, long date, String[] message) {
    if (!errorCodes.contains(0)) {
      return parseErrorMessage(messageId, sequenceNumber, activityId, errorCodes, totalFragments, fragmentId, date, message);
    }
    // An empty field gives one entry with an empty key and no ids, not an empty map.
    String[] productInfo = message[6].split(ELEMENTS_SEPARATOR);
    HashMap<String, ArrayList<Integer>> mapOfProductIds = new HashMap<String, ArrayList<Integer>>();

    String type;
    String[] ids;
    for (String current : productInfo) {
      ids = current.split(SUB_ELEMENTS_SEPARATOR);
      type = ids[0];
      ArrayList<Integer> idsList = new ArrayList<Integer>();
      for (int i = 1; i < ids.length; i++) {
        try {
          idsList.add(Integer.parseInt(ids[i]));
        } catch (NumberFormatException e) {
          return null;
        }
      }
      // A repeated key replaces the earlier id list. HashMap keeps no order, so the server's type
      // order is lost.
      mapOfProductIds.put(type, idsList);
    }

    long version;
    try {
      version = Long.parseLong(message[7]);
    } catch (Exception e) {
      return null;
    }

    return new ScopedValue<BaseResponse>(messageId, 0, errorCodes, null, date,
        new MappedIdsResponse(messageId, sequenceNumber, activityId, totalFragments, fragmentId, mapOfProductIds, version));
  }

  /**
   * Builds a failure result locally, without any server text. The code comes from the CodeLabel,
   * the text is the app's message for that code and may be null, the date is the current server
   * time, and the header is zeroed with one fragment out of one.
   */
  public ScopedValue<BaseResponse> parseInternalError(int messageId, CodeLabel codeLabel) {
    Set<Integer> errorSet = new LinkedHashSet<Integer>();
    // Wrapping the time in a Date and reading it back gives the same millisecond value as
    // getServerTime.
    long serverTime = new Date(GenericMSellerApp.getInstance().getServerTime()).getTime();
    errorSet.add(codeLabel.getCode());
    return new ScopedValue<BaseResponse>(messageId, 0, errorSet, GenericMSellerApp.getInstance()
        .getErrorMessage(codeLabel.getCode()), serverTime,
        new BaseResponse(messageId, 0L, 0L, 1, 1));
  }

  /**
   * Reads a voucher from fields 6 to 11: serial, reference, pin, value, result code and expiry,
   * all passed into a TransactionResponse.
   */
  protected ScopedValue<BaseResponse> parseIssueVoucher(int messageId, long sequenceNumber, long activityId,
      Set<Integer> errorCodes, int totalFragments, int fragmentId, long date, String[] message) {
    if (!errorCodes.contains(0)) {
      return parseErrorMessage(messageId, sequenceNumber, activityId, errorCodes, totalFragments, fragmentId, date, message);
    }
    String voucherSerial = message[6];
    String refFactura = message[7];
    String voucherPin = message[8];
    Long voucherValue;
    Integer resultCode;
    Long voucherExpiryDate;
    try {
      // longValue drops any fraction, so in a comma-decimal locale "12,7" becomes 12. The expiry
      // also goes through the formatter, so grouping dots inside it are accepted.
      voucherValue = numberFormatter.parse(message[9]).longValue();
      resultCode = Integer.parseInt(message[10]);
      voucherExpiryDate = numberFormatter.parse(message[11]).longValue();
    } catch (NumberFormatException e) {
      return null;
    } catch (ParseException e) {
    	return null;
		}
    return new ScopedValue<BaseResponse>(messageId, 0, errorCodes, null, date,
        new TransactionResponse(messageId, sequenceNumber, activityId, totalFragments, fragmentId,
            voucherPin, voucherSerial, refFactura, voucherExpiryDate, resultCode, voucherValue));
  }

  /**
   * Login goes ahead when code 0 is present or when every reported code is in the listed set. So
   * {9, 24} parses, {9, 3} becomes an error, and an empty set also parses.
   */
  protected ScopedValue<BaseResponse> parseLogin(int messageId, long sequenceNumber, long activityId,
      Set<Integer> errorCodes, int totalFragments, int fragmentId, long date, String[] message) {
    Set<Integer> aux = new LinkedHashSet<Integer>();
    aux.addAll(errorCodes);
    // these error codes do not prevent the login response from being parsed
    aux.removeAll(Arrays.asList(8, 9, 10, 11, 12, 24, 25, 28));
    // The error path receives the original set, so parseErrorMessage still picks its text from all
    // reported codes, including the tolerated ones.
    if (!errorCodes.contains(0) && aux.size() > 0) {
      return parseErrorMessage(messageId, sequenceNumber, activityId, errorCodes, totalFragments, fragmentId, date, message);
    }
    int userType;
    Double balance;
    String balanceMessage;
    String helpUrl;
    Integer unreadMessages;
    Integer popupMessages;

    try {
      userType = Integer.parseInt(message[6]);
    } catch (NumberFormatException e) {
      return null;
    }
    
    try {
      balance = numberFormatter.parse(message[7]).doubleValue();
    } catch (ParseException e) {
      return null;
    }
    
    balanceMessage = message[8];
    helpUrl = message[9];
    // parseIntOrLog can yield null, which the checks below turn into 0. Either flag becomes true
    // only for exactly 1.
    popupMessages = CalendarFactory.parseIntOrLog(message[10], TAG, "Could not parse the popup messages param");
    unreadMessages = CalendarFactory.parseIntOrLog(message[11], TAG, "Could not parse the unread messages");

    // Defaulting to 0 keeps the intValue calls below from throwing on a missing or unreadable
    // value.
    if(popupMessages == null)
    	popupMessages = 0;
    if(unreadMessages == null)
    	unreadMessages = 0;
    
    // The response takes the unread flag before the popup flag, the reverse of the order they are
    // read from the message.
    return new ScopedValue<BaseResponse>(messageId, 0, errorCodes, null, date,
        new PaymentResponse(messageId, sequenceNumber, activityId, totalFragments, fragmentId, userType, balance, balanceMessage, helpUrl, unreadMessages.intValue() == 1, popupMessages.intValue() == 1));
  }

  protected ScopedValue<BaseResponse> parseLogout(int messageId, long sequenceNumber, long activityId,
      Set<Integer> errorCodes, int totalFragments, int fragmentId, long date, String[] message) {
    if (!errorCodes.contains(0)) {
      return parseErrorMessage(messageId, sequenceNumber, activityId, errorCodes, totalFragments, fragmentId, date, message);
    }

    return new ScopedValue<BaseResponse>(messageId, 0, errorCodes, null, date,
        new LogoutResponse(messageId, sequenceNumber, activityId, totalFragments, fragmentId));
  }

  /**
   * Opcode 64 success maps to a header-only BalanceResponse, the same type parseRegisterNewDevice
   * returns.
   */
  protected ScopedValue<BaseResponse> parseMSellerFirstRun(int messageId,
			long sequenceNumber, long activityId, Set<Integer> errorCodes,
			int totalFragments, int fragmentId, long date, String[] message) {
		if (!errorCodes.contains(0)) {
			return parseErrorMessage(messageId, sequenceNumber, activityId,
					errorCodes, totalFragments, fragmentId, date, message);
		}
		BalanceResponse balanceResponse = new BalanceResponse(messageId,
				sequenceNumber, activityId, totalFragments, fragmentId);
		return new ScopedValue<BaseResponse>(messageId,
				0, errorCodes, null, date,
				balanceResponse);
	}
  /**
   * Reassembles a fragmented response and sends it to the parser for its opcode. Every row must
   * declare a total equal to the number of rows, or null is returned at once. Fragment 1 is kept
   * whole and later fragments add only their payload, so the joined text has a single header.
   */
  public ScopedValue<BaseResponse> parseMessages(int messageId, String[] messageRows) {
    
	  // A new formatter is built on every call, from the app locale or else the device default, so
	  // its decimal separator follows that locale.
	  numberFormatter = (DecimalFormat) DecimalFormat.getInstance(((GenericMSellerApp.getLocale()!=null)?GenericMSellerApp.getLocale():Locale.getDefault()));
		// Set max and min fraction digits
    numberFormatter.setMaximumFractionDigits(2);
    numberFormatter.setMinimumFractionDigits(0);
    
    numberFormatter.setGroupingUsed(true);
    DecimalFormatSymbols symbol = numberFormatter.getDecimalFormatSymbols();
    // The grouping separator is forced to '.' whatever the locale, so numbers such as "1.234" are
    // read with that grouping.
    symbol.setGroupingSeparator('.'); // setting custom grouping separator
    numberFormatter.setDecimalFormatSymbols(symbol);
    ScopedValue<BaseResponse> result = null;
    String message = "";
    int fragmentId;
    int totalFragments;
    // Fragments are keyed by their fragment id; a repeated id overwrites the earlier row.
    Map<Integer, String> aux = new HashMap<Integer, String>();

    for (String single : messageRows) {
      // The limit 7 keeps everything after the sixth separator in index 6, unsplit. For example,
      // "1;2;3;0;2;2;ab;cd" gives index 6 "ab;cd", so a later fragment's whole payload survives as
      // one piece.
      String[] tempMessage = single.split(PARAM_SEPARATOR, 7);
      try {
        totalFragments = Integer.parseInt(tempMessage[TOTAL_FRAGMENTS_INDEX]);
      } catch (Exception e) {
        totalFragments = 0;
      }
      try {
        fragmentId = Integer.parseInt(tempMessage[FRAGMENT_ID_INDEX]);
      } catch (Exception e) {
        fragmentId = 0;
      }
      // An unreadable total becomes 0 and can never equal the row count, because there is at least
      // one row. For example, two rows that each declare 2 pass, while one row declaring 2 returns
      // null.
      if (totalFragments == messageRows.length) {
        // Rows that are not fragment 1 must have at least seven fields, or index 6 throws
        // ArrayIndexOutOfBoundsException, which is not caught.
        if (fragmentId == 1) {
          aux.put(fragmentId, single);
        } else {
          aux.put(fragmentId, tempMessage[6]);
        }
      } else {
        // result is still null here, so a count mismatch ends parsing with no response.
        return result;
      }
    }

    // Fragments are joined in id order from 1 with no separator added. So "...;ab" followed by
    // payload "c;d" gives "...;abc;d", and a field may run across a fragment boundary.
    for (int j = 1; j < aux.size() + 1; j++) {
      message = ViewUtils.newBuilder(message).append(aux.get(j)).toString();
    }

    String[] params = message.split(PARAM_SEPARATOR);
    if (params != null && params.length > 0) {
      int messageIdAux;
      try {
        // The opcode comes from the joined text, not from the messageId argument, and picks the
        // per-message parser below.
        messageIdAux = Integer.parseInt(params[OPCODE_INDEX]);
      } catch (NumberFormatException e) {
        return result;
      }

      // Common fields
      int messageIdNumber = messageIdAux;
      long sequenceNumber;
      long activityId;
      Set<Integer> errorCodesSet = new LinkedHashSet<Integer>();
      int totalFragmentsAux = 1;
      int fragmentIdAux = 1;
      // Fallback date, replaced below when the trailing field parses.
      long date = new Date(GenericMSellerApp.getInstance().getServerTime()).getTime();
      
      try {
        sequenceNumber = Long.parseLong(params[SEQUENCE_NUMBER_INDEX]);
      } catch (NumberFormatException e) {
        return result;
      }

      try {
        activityId = Long.parseLong(params[ACTIVITYID_INDEX]);
      } catch (NumberFormatException e) {
        return result;
      }

      // Error codes are split by ELEMENTS_SEPARATOR, and unreadable entries are skipped. An
      // entirely unreadable field leaves the set empty, which sends most parsers to
      // parseErrorMessage because 0 is missing.
      String[] errorValues = params[ERROR_CODES_INDEX].split(ELEMENTS_SEPARATOR);
      for (String value : errorValues) {
        try {
          errorCodesSet.add(Integer.parseInt(value));
        } catch (NumberFormatException e) {
          // unreadable error codes are skipped
        }
      }

      // A missing number falls back to one fragment out of one; the earlier per-row check has
      // already used the raw values.
      try {
        totalFragmentsAux = Integer.parseInt(params[TOTAL_FRAGMENTS_INDEX]);
      } catch (NumberFormatException e) {
        totalFragmentsAux = 1;
      }

      try {
        fragmentIdAux = Integer.parseInt(params[FRAGMENT_ID_INDEX]);
      } catch (NumberFormatException e) {
        fragmentIdAux = 1;
      }

      SimpleDateFormat FORMATTER = new SimpleDateFormat(SERVER_DATE_FORMAT);
      try {
        // The date is taken from the last field, whatever the opcode. Per-message parsers read
        // fixed indexes and never reach it, except parseGetStoreList, which uses length - 2 to
        // stop just before it.
        date = FORMATTER.parse(params[params.length - 1]).getTime();
      } catch (ParseException e) {
        // keeps the server time
      }
      

      // Each opcode maps to one parser; 23 and 55 share parseReportAllSalesGroupedByProduct. The
      // header values are passed in the same positional order to every parser, and an unknown
      // opcode returns null.
      switch (messageIdNumber) {
      case 1:
        result = parseStartTec(messageIdNumber, sequenceNumber, activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux, date, params);
        break;
      case 2:
        result = parseLogin(messageIdNumber, sequenceNumber, activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux, date, params);
        break;
      case 3:
        result = parseLogout(messageIdNumber, sequenceNumber, activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux, date, params);
        break;
      case 4:
        result = parseConfirmation(messageIdNumber, sequenceNumber, activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux, date, params);
        break;
      case 6:
        result = parseAssociation(messageIdNumber, sequenceNumber, activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux, date, params);
        break;
      case 8:
        result = parseGetReferenceData(messageIdNumber, sequenceNumber, activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux, date, params);
        break;
      case 9:
        result = parseChangePin(messageIdNumber, sequenceNumber, activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux, date, params);
        break;
      case 10:
        result = parseResetPin(messageIdNumber, sequenceNumber, activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux, date, params);
        break;
      case 11:
        result = parseDirectCharge(messageIdNumber, sequenceNumber, activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux, date, params);
        break;
      case 12:
        result = parseIssueVoucher(messageIdNumber, sequenceNumber, activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux, date, params);
        break;
      case 16:
        result = parseGetPlafond(messageIdNumber, sequenceNumber, activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux, date, params);
        break;
      case 17:
        result = parseGetSellerPlafond(messageIdNumber, sequenceNumber, activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux, date, params);
        break;
      case 18:
        result = parseSetPlafondRule(messageIdNumber, sequenceNumber, activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux, date, params);
        break;
      case 19:
        result = parseSetSellerPlafond(messageIdNumber, sequenceNumber, activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux, date, params);
        break;
      case 20:
        result = parseGetSellersList(messageIdNumber, sequenceNumber, activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux, date, params);
        break;
      case 21:
        result = parseGetSellerPlafondRule(messageIdNumber, sequenceNumber, activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux, date, params);
        break;
      case 22:
        // Opcode 22 gives per-seller rows with a sub-label, in contrast to opcode 57, whose rows
        // carry no label.
        result = parseReportAllSalesGroupedBySeller(messageIdNumber, sequenceNumber, activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux, date, params);
        break;
      case 23:
        result = parseReportAllSalesGroupedByProduct(messageIdNumber, sequenceNumber, activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux, date, params);
        break;
      case 24:
        result = parseReportMySalesGroupedByProduct(messageIdNumber, sequenceNumber, activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux, date, params);
        break;
      case 25:
        result = parseSetThresholdBalance(messageIdNumber, sequenceNumber, activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux, date, params);
        break;
      case 26:
        result = parseGetReceipt(messageIdNumber, sequenceNumber, activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux, date, params);
        break;
      case 27:
        result = parseGetProductCatalog(messageIdNumber, sequenceNumber, activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux, date, params);
        break;
      case 28:
        result = parseRetry(messageIdNumber, sequenceNumber, activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux, date, params);
        break;
      case 29:
        result = parseUpdateSeller(messageIdNumber, sequenceNumber, activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux, date, params);
        break;
      case 30:
        result = parseDeleteSeller(messageIdNumber, sequenceNumber, activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux, date, params);
        break;
      case 31:
        result = parseCancelSale(messageIdNumber, sequenceNumber, activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux, date, params);
        break;
      case 32:
        result = parseChangePinAck(messageIdNumber, sequenceNumber, activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux, date, params);
        break;
      case 34:
        result = parseOtaUpdate(messageIdNumber, sequenceNumber, activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux, date, params);
        break;
      case 39:
        result = parseOtaUpdateConfirmation(messageIdNumber, sequenceNumber, activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux, date, params);
        break;
      case 40:
        result = parseGetTecProfiles(messageIdNumber, sequenceNumber, activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux, date, params);
        break;
      case 41:
        result = parseGetSalesList(messageIdNumber, sequenceNumber, activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux, date, params);
        break;
      case 42:
        result = parseTecUpdateFileDownload(messageIdNumber, sequenceNumber, activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux, date, params);
        break;
      case 43:
        result = parseTecUpdateFileDownloadConfirmation(messageIdNumber, sequenceNumber, activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux, date, params);
        break;
      case 44:
        result = parseTecInstallRequest(messageIdNumber, sequenceNumber, activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux, date, params);
        break;
      case 45:
        result = parseTecDataConfirmation(messageIdNumber, sequenceNumber, activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux, date, params);
        break;
      case 46:
        result = parseSaleConfirmation(messageIdNumber, sequenceNumber, activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux, date, params);
        break;
      case 47:
        result = parseBlacklistSeller(messageIdNumber, sequenceNumber, activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux, date, params);
        break;
      case 48:
        result = parseQueryUserByUsername(messageIdNumber, sequenceNumber, activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux, date, params);
        break;
      case 49:
        result = parseGetEntityDetails(messageIdNumber, sequenceNumber, activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux, date, params);
        break;
      case 50:
        result = parseRegisterDevice(messageIdNumber, sequenceNumber, activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux, date, params);
        break;
      case 51:
        result = parseCreateOrUpdateSubAgent(messageIdNumber, sequenceNumber, activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux, date, params);
        break;
      case 52:
        result = parseBlacklistSubAgent(messageIdNumber, sequenceNumber, activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux, date, params);
        break;
      case 53:
        result = parseGetSubAgentList(messageIdNumber, sequenceNumber, activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux, date, params);
        break;
      case 54:
        result = parseSubAgentTransferPlafond(messageIdNumber, sequenceNumber, activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux, date, params);
        break;
      case 55:
        // Opcode 55 reuses the opcode 23 layout, so both yield a SeriesResponse.
        result = parseReportAllSalesGroupedByProduct(messageIdNumber, sequenceNumber, activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux, date, params);
        break;
      case 56:
        result = parseGetSellersListV2(messageIdNumber, sequenceNumber, activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux, date, params);
        break;
      case 57:
        result = parseReportStoreSalesGroupedBySeller(messageIdNumber, sequenceNumber, activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux, date, params);
        break;
      case 58:
        result = parseGetNotificationsListV2(messageIdNumber, sequenceNumber, activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux, date, params);
        break;
      case 59:
        result = NotificationChangeState(messageIdNumber, sequenceNumber, activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux, date, params);
        break;
      case 60:
        result = parseGetStoreList(messageIdNumber, sequenceNumber, activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux, date, params);
        break;
      case 61:
        result = parseAssociateToStore(messageIdNumber, sequenceNumber, activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux, date, params);
        break;
      case 63:
        result = parseRegisterDeviceStore(messageIdNumber, sequenceNumber, activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux, date, params);
        break;
      case 64:
        result = parseMSellerFirstRun(messageIdNumber, sequenceNumber, activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux, date, params);
        break;
      case 65:
        result = parseRegisterNewDevice(messageIdNumber, sequenceNumber, activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux, date, params);
        break;
      case 66:
        result = parseForceChangePin(messageIdNumber, sequenceNumber, activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux, date, params);
        break;
      // An unsupported opcode returns null, the same as a parse failure, so callers cannot tell
      // the two apart from the result.
      default:
        // operation not supported
        result = null;
      }
    }
    return result;
  }

  /**
   * Reads a package description from fields 6 to 21: name, version, url, checksum, size, system
   * checksum and type, then the model, hardware version, description, poc and activity texts, and
   * four integer limits. Any unreadable number returns null.
   */
  protected ScopedValue<BaseResponse> parseOtaUpdate(int messageIdNumber,
			long sequenceNumber, long activityId, Set<Integer> errorCodesSet,
			int fragmentIdAux, int totalFragmentsAux, long date, String[] params) {
		if (!errorCodesSet.contains(0)) {
			return parseErrorMessage(messageIdNumber, sequenceNumber, activityId,
					errorCodesSet, fragmentIdAux, totalFragmentsAux, date,
					params);
		}
		String packageName = params[6];
		String version = params[7];
		String packageUrl = params[8];
		String packageMD5 = params[9];
		Long packageSize;
		try {
			// The size must be a plain long; grouping dots are not accepted here because the
			// formatter is not used.
			packageSize = Long.parseLong(params[10]);
		} catch (NumberFormatException e) {
			return null;
		}
		String systemMD5 = params[11];
		Integer packageType;
		try {
			packageType = Integer.parseInt(params[12]);
		} catch (NumberFormatException e) {
			return null;
		}

		String tecModel = params[13];
		String hardwareVersion = params[14];
		String description = params[15];
		String pocInformation=params[16];
		String activity=params[17];
		Integer minBattery,maxRSSI,retriesNum,retriesTime;
		try{
			minBattery=Integer.parseInt(params[18]);
			maxRSSI=Integer.parseInt(params[19]);
			retriesNum=Integer.parseInt(params[20]);
			retriesTime=Integer.parseInt(params[21]);
			}catch (NumberFormatException e) {
				return null;
			}

		return new ScopedValue<BaseResponse>(messageIdNumber,
				0, errorCodesSet, null,
				date, new ProvisioningResponse(messageIdNumber, sequenceNumber,
						activityId, fragmentIdAux, totalFragmentsAux,
						packageName, version, packageUrl, packageMD5,
						packageSize, systemMD5, packageType, tecModel,
						hardwareVersion, description,pocInformation,activity,minBattery,maxRSSI,retriesNum,retriesTime));
	}

	/**
	 * Opcode 39 success maps to a header-only ResetResponse.
	 */
	protected ScopedValue<BaseResponse> parseOtaUpdateConfirmation(int messageIdNumber,
			long sequenceNumber, long activityId, Set<Integer> errorCodesSet,
			int fragmentIdAux, int totalFragmentsAux, long date, String[] params) {
		if (!errorCodesSet.contains(0)) {
			return parseErrorMessage(messageIdNumber, sequenceNumber, activityId,
					errorCodesSet, fragmentIdAux, totalFragmentsAux, date,
					params);
		}

		return new ScopedValue<BaseResponse>(messageIdNumber,
				0, errorCodesSet, null,
				date, new ResetResponse(messageIdNumber, sequenceNumber,
						activityId, fragmentIdAux, totalFragmentsAux));
	}

  /**
   * Field 6 must be a long id, which is wrapped in a TicketResponse; otherwise the method returns
   * null.
   */
  protected ScopedValue<BaseResponse> parseQueryUserByUsername(int messageIdNumber,
			long sequenceNumber, long activityId, Set<Integer> errorCodesSet,
			int fragmentIdAux, int totalFragmentsAux, long date, String[] params) {
		if (!errorCodesSet.contains(0)) {
			return parseErrorMessage(messageIdNumber, sequenceNumber, activityId,
					errorCodesSet, fragmentIdAux, totalFragmentsAux, date,
					params);
		}
		Long id;
		try {
			id = Long.parseLong(params[6]);
		} catch (NumberFormatException e) {
			return null;
		}
		return new ScopedValue<BaseResponse>(messageIdNumber,
				0, errorCodesSet, null,
				date, new TicketResponse(messageIdNumber, sequenceNumber,
						activityId, fragmentIdAux, totalFragmentsAux, id));
	}

	/**
	 * Reads device details from fields 6 to 13: six text fields, a required store id and an
	 * optional store-selector flag.
	 */
	protected ScopedValue<BaseResponse> parseRegisterDevice(
			int messageIdNumber, long sequenceNumber, long activityId,
			Set<Integer> errorCodesSet, int fragmentIdAux,
			int totalFragmentsAux, long date, String[] params) {
		if (!errorCodesSet.contains(0)) {
			return parseErrorMessage(messageIdNumber, sequenceNumber,
					activityId, errorCodesSet, fragmentIdAux, totalFragmentsAux,
					date, params);
		}
		String imei = params[6];
		String imsi = params[7];
		String serialNumber = params[8];
		String tecModel = params[9];
		String tecBrand = params[10];
		String androidVersion = params[11];
		Long storeId;
		try {
			storeId = Long.parseLong(params[12]);
		} catch (NumberFormatException e) {
			return null;
		}
		// The flag comes from parseIntOrLog and is passed on without the null-to-zero defaulting
		// done in parseLogin, so the response may hold null.
		Integer showStoreSelector = CalendarFactory.parseIntOrLog(params[13], TAG, "Could not parse show store selector param");

		return new ScopedValue<BaseResponse>(messageIdNumber,
				0, errorCodesSet, null,
				date, new RegisterDeviceResponse(messageIdNumber,
						sequenceNumber, activityId, fragmentIdAux,
						totalFragmentsAux, imei, imsi, serialNumber, tecModel,
						tecBrand, androidVersion, storeId, showStoreSelector));
	}
	
	/**
	 * Opcode 63 success requires an integer code at index 8 and wraps it in a CodeResponse.
	 */
	protected ScopedValue<BaseResponse> parseRegisterDeviceStore(int messageId, long sequenceNumber,
			long activityId, Set<Integer> errorCodes, int totalFragments,
			int fragmentId, long date, String[] message) {
		if (!errorCodes.contains(0)) {
			return parseErrorMessage(messageId, sequenceNumber, activityId,
					errorCodes, totalFragments, fragmentId, date, message);
		}
		Integer code; 
		try {
			// The code is parsed before anything else, so a bad code returns null before any text
			// field is read.
			code = Integer.parseInt(message[8]);
		} catch (NumberFormatException e) {
			return null;
		}
		String storeName = message[6];
		String storeAddress = message[7];
		CodeResponse codeResponse = new CodeResponse(messageId,sequenceNumber, activityId, totalFragments, fragmentId, code);
		return new ScopedValue<BaseResponse>(messageId,
				0, errorCodes, null,
				date, codeResponse);
	}
	/**
	 * Opcode 65 success maps to a header-only BalanceResponse.
	 */
	protected ScopedValue<BaseResponse> parseRegisterNewDevice(int messageId,
			long sequenceNumber, long activityId, Set<Integer> errorCodes,
			int totalFragments, int fragmentId, long date, String[] message) {
		if (!errorCodes.contains(0)) {
			return parseErrorMessage(messageId, sequenceNumber, activityId,
					errorCodes, totalFragments, fragmentId, date, message);
		}
		BalanceResponse  balanceResponse = new BalanceResponse ( messageId, sequenceNumber, activityId, totalFragments, fragmentId);
		return new ScopedValue<BaseResponse>(messageId ,0, errorCodes, null,date, balanceResponse);
		
	}
	/**
	 * Reads per-product rows from field 6, split by SUB_ELEMENTS_SEPARATOR and then
	 * ELEMENTS_SEPARATOR, with eight fields each: code, name, tm unit label, two amounts, sales
	 * count, unit value and tm. Six totals follow in fields 7 to 12.
	 */
	protected ScopedValue<BaseResponse> parseReportAllSalesGroupedByProduct(int messageId,
      long sequenceNumber, long activityId, Set<Integer> errorCodes,
      int totalFragments, int fragmentId, long date, String[] message) {
    if (!errorCodes.contains(0)) {
      return parseErrorMessage(messageId, sequenceNumber, activityId, errorCodes, totalFragments, fragmentId, date, message);
    }
    Long[] salesCounts;
    String[] productCodes;
    String[] productNames;
    Double[] grossProfitValues;
    Double[] productPrices;
    Double[] unitProfitValues;
    Double[] tms;
    String[] tmUnitLabels;
    // An empty field leaves every array null, but the totals below are still required.
    String[] values = message[6].split(SUB_ELEMENTS_SEPARATOR);
    // Each row needs all eight fields; a short row throws ArrayIndexOutOfBoundsException, and any
    // unreadable number returns null.
    if ( values.length > 0 && values[0].length() > 0) {
      salesCounts = new Long[values.length];
      productCodes =  new String[values.length];
      productNames = new String[values.length];
      grossProfitValues = new Double[values.length];
      productPrices = new Double[values.length];
      unitProfitValues = new Double[values.length];
      tms = new Double[values.length];
      tmUnitLabels = new String[values.length];
      for (int index =0; index < values.length; index++) {
        String[] value = values[index].split(ELEMENTS_SEPARATOR);
        productCodes[index] = value[0];
        productNames[index] = value[1];
        tmUnitLabels[index] = value[2];
        
        try {
          grossProfitValues[index] = numberFormatter.parse(value[3]).doubleValue();
          productPrices[index] =  numberFormatter.parse(value[4]).doubleValue();
        } catch (ParseException e) {
          return null;
        }
        
        try {
          salesCounts[index] = Long.parseLong(value[5]);
        } catch (NumberFormatException e) {
          return null;
        }
        
        try {
          unitProfitValues[index] = numberFormatter.parse(value[6]).doubleValue();
        } catch (ParseException e) {
          return null;
        }
        
        try {
          tms[index] =  numberFormatter.parse(value[7]).doubleValue();
        } catch (ParseException e) {
          return null;
        }
      }
    } else {
      salesCounts = null;
      productCodes = null;
      productNames = null;
      grossProfitValues = null;
      productPrices = null;
      unitProfitValues = null;
      tmUnitLabels = null;
      tms = null;
    }
    Long totalPay;
    Double averagePay;
    Double minPay;
    Long salesTotalCount;
    Double maxPay;
    Double totalTMs;
    
    try {
      // totalPay and the count at index 10 use Long.parseLong, so "1.000" fails there and returns
      // null, while the same text in a formatter field reads as a grouped number.
      totalPay = Long.parseLong(message[7]);
    } catch (NumberFormatException e) {
      return null;
    }
    try {
      averagePay = numberFormatter.parse(message[8]).doubleValue();
      minPay = numberFormatter.parse(message[9]).doubleValue();
    } catch (ParseException e) {
      return null;
    }
    try {
    	salesTotalCount = Long.parseLong(message[10]);
    } catch (NumberFormatException e) {
      return null;
    }
    
    try {
      maxPay = numberFormatter.parse(message[11]).doubleValue();
    } catch (ParseException e) {
      return null;
    }
    
    try {
      totalTMs = numberFormatter.parse(message[12]).doubleValue();
    } catch (ParseException e) {
      return null;
    }
    
    return new ScopedValue<BaseResponse>(messageId, 0, errorCodes, null, date,
        new SeriesResponse(messageId, sequenceNumber, activityId,
            totalFragments, fragmentId, productCodes, productNames,
            grossProfitValues, productPrices, salesCounts, tmUnitLabels,
            unitProfitValues, tms, totalPay, averagePay, minPay, salesTotalCount, maxPay,
            totalTMs));
    
  }

  /**
   * Reads per-seller rows from field 6 (id, name, count, price, sub-label, average) and two totals
   * from fields 7 and 8, returned as a QuoteResponse.
   */
  protected ScopedValue<BaseResponse> parseReportAllSalesGroupedBySeller(int messageId,
      long sequenceNumber, long activityId, Set<Integer> errorCodes,
      int totalFragments, int fragmentId, long date, String[] message) {
    if (!errorCodes.contains(0)) {
      return parseErrorMessage(messageId, sequenceNumber, activityId, errorCodes, totalFragments, fragmentId, date, message);
    }
    Long[] sellerIds;
    Double[] productPrices;
    String[] sellerNames;
    Double[] averagePrices;
    Long[] numberOfSales;
    String[] sellerSubLabels;
    // An empty field gives null arrays, as in the other grouped reports.
    String[] values = message[6].split(SUB_ELEMENTS_SEPARATOR);
    if ( values.length > 0 && values[0].length() > 0) {
      sellerIds = new Long[values.length];
      productPrices = new Double[values.length];        
      sellerNames = new String[values.length];
      numberOfSales = new Long[values.length];
      sellerSubLabels = new String[values.length];
      averagePrices =  new Double[values.length];
      for (int index =0; index < values.length; index++) {
        String[] value = values[index].split(ELEMENTS_SEPARATOR);
        try {
          sellerIds[index] = Long.parseLong(value[0]);
        } catch (NumberFormatException e) {
          return null;
        }
        // The name and sub-label are taken as text, so only the id, price and average can fail the
        // message; an unreadable count just leaves a null slot.
        sellerNames[index] = value[1];
        try {
          numberOfSales[index] = Long.parseLong(value[2]);
        } catch (NumberFormatException e) {
          // the count stays empty when it cannot be read
        }
        
        try {
          productPrices[index] = numberFormatter.parse(value[3]).doubleValue();
        } catch (ParseException e) {
          return null;
        }
        
        // Unlike opcode 57, which writes blank labels, this layout carries a sub-label at index 4
        // and the average at index 5.
        sellerSubLabels[index] = value[4];
        
        try {
          averagePrices[index] = numberFormatter.parse(value[5]).doubleValue();
        } catch (ParseException e) {
          return null;
        }
      }
    } else {
      sellerIds = null;
      sellerNames = null;
      numberOfSales = null;
      sellerSubLabels = null;
      productPrices = null;
      averagePrices = null;
    }
    Double totalAmountProducts;
    Double averageSaleValue;
    
    try {
      totalAmountProducts = numberFormatter.parse(message[7]).doubleValue();
      averageSaleValue = numberFormatter.parse(message[8]).doubleValue();
    } catch (ParseException e) {
      return null;
    }

    
    return new ScopedValue<BaseResponse>(messageId, 0, errorCodes, null, date,
        new QuoteResponse(messageId, sequenceNumber, activityId,
            totalFragments, fragmentId, sellerIds, sellerNames, numberOfSales, sellerSubLabels, productPrices, averagePrices,totalAmountProducts,averageSaleValue));
  }
	
  /**
   * Reads per-product rows from field 6 with eight fields each (code, name, tm unit label, tm unit
   * value, sales value, count, seller tm, tm), then six totals from fields 7 to 12, into a
   * BulkSeriesResponse.
   */
  protected ScopedValue<BaseResponse> parseReportMySalesGroupedByProduct(int messageId,
      long sequenceNumber, long activityId, Set<Integer> errorCodes, int totalFragments, int fragmentId, long date, String[] message) {
    if (!errorCodes.contains(0)) {
      return parseErrorMessage(messageId, sequenceNumber, activityId, errorCodes, totalFragments, fragmentId, date, message);
    }
    String[] productCodes;
    String[] tmUnitLabels;
    Long[] salesCounts;
    String[] productNames;
    Double[] tmUnitValues;
    Double[] salesValues;
    Double[] tmValues;
    Double[] sellerTMValues;
    
    String[] values = message[6].split(SUB_ELEMENTS_SEPARATOR);
    // An empty list returns at once with null arrays and zero totals, without reading fields 7 to
    // 12, so a short message is accepted in that case.
    if ( values[0].isEmpty()) {
    	return new ScopedValue<BaseResponse>(messageId, 0, errorCodes, null, date,
                new BulkSeriesResponse(messageId, sequenceNumber, activityId,
                    totalFragments, fragmentId, null, null,
                    null, null, null, null,
                    null, null, 0l, 0.0,0.0, 0l,0.0,0.0));
    }
    productCodes = new String[values.length];
    productNames = new String[values.length];
    salesCounts = new Long[values.length];
    tmUnitLabels = new String[values.length];
    tmUnitValues = new Double[values.length];
    salesValues = new Double[values.length];
    sellerTMValues = new Double[values.length];
    tmValues = new Double[values.length];
    for (int index =0; index < values.length; index++) {
      String[] value = values[index].split(ELEMENTS_SEPARATOR);
      productCodes[index] = value[0];
      productNames[index] = value[1];
      tmUnitLabels[index] = value[2];
      
      try {
        tmUnitValues[index] = numberFormatter.parse(value[3]).doubleValue();
        salesValues[index] =  numberFormatter.parse(value[4]).doubleValue();
      } catch (ParseException e) {
        return null;
      }
      
      try {
        salesCounts[index] = Long.parseLong(value[5]);
      } catch (NumberFormatException e) {
        return null;
      }
      
      try {
        sellerTMValues[index] = numberFormatter.parse(value[6]).doubleValue();
      } catch (ParseException e) {
        return null;
      }
      
      try {
        tmValues[index] = numberFormatter.parse(value[7]).doubleValue();
      } catch (ParseException e) {
        return null;
      }
    }
    
    Long totalSales;
    Double totalAmountProducts;
    Double averageSaleValue;
    Double totalTM;
    Long count;
    Double maxTM;
    
    try {
    	totalSales = Long.parseLong(message[7]);
    } catch (NumberFormatException e) {
    	return null;
    }
    
    try {
    	totalAmountProducts = numberFormatter.parse(message[8]).doubleValue();
    	averageSaleValue = numberFormatter.parse(message[9]).doubleValue();
    } catch (ParseException e) {
    	return null;
    }

    
    try{
    	count =  Long.parseLong(message[10]);
    } catch (NumberFormatException e){
    	return null;
    }
    try{
    	maxTM =  numberFormatter.parse(message[11]).doubleValue();
    } catch (ParseException e){
    	return null;
    }
    try{
    	totalTM =  numberFormatter.parse(message[12]).doubleValue();
    } catch (ParseException e){
    	return null;
    }
    
    
    // The constructor takes seller tm values, then tm values, then unit labels, which differs from
    // the order the row fields are read.
    return new ScopedValue<BaseResponse>(messageId, 0, errorCodes, null, date,
        new BulkSeriesResponse(messageId, sequenceNumber, activityId,
            totalFragments, fragmentId, productCodes, productNames,
            tmUnitValues, salesValues, salesCounts, sellerTMValues,
            tmValues, tmUnitLabels, totalSales, totalAmountProducts,averageSaleValue,count,maxTM,totalTM));
  }

  /**
   * Field 6 is passed through as text in a MessageResponse; it is not checked or parsed.
   */
  protected ScopedValue<BaseResponse> parseResetPin(int messageId, long sequenceNumber, long activityId,
      Set<Integer> errorCodes, int totalFragments, int fragmentId, long date, String[] message) {
    if (!errorCodes.contains(0)) {
      return parseErrorMessage(messageId, sequenceNumber, activityId, errorCodes, totalFragments, fragmentId, date, message);
    }
    String pin = message[6];
    return new ScopedValue<BaseResponse>(messageId, 0, errorCodes, null, date,
        new MessageResponse(messageId, sequenceNumber, activityId, totalFragments, fragmentId, pin));
  }

  /**
   * Splits only on CRLF, so text broken by bare line feeds stays one row, and parseMessages then
   * needs that row to declare a total of 1.
   */
  public ScopedValue<BaseResponse> parseResponse(int messageId, String response) {    
    return parseMessages(messageId, response.split("\r\n"));
  }

  /**
   * Rebuilds the result of a repeated operation by picking a layout by field count and reusing the
   * meter or voucher parser. Either sub-result may be null when its fields do not parse, and the
   * CompositeResponse is still returned.
   */
  protected ScopedValue<BaseResponse> parseRetry(int messageId, long sequenceNumber,
      long activityId, Set<Integer> errorCodes, int totalFragments, int fragmentId, long date, String[] message) {
    if (!errorCodes.contains(0)) {
      return parseErrorMessage(messageId, sequenceNumber, activityId, errorCodes, totalFragments, fragmentId, date, message);
    }
    ScopedValue<BaseResponse> meterReading = null;
    ScopedValue<BaseResponse> transactionReading = null;

    // Fewer than thirteen fields means the meter reading layout, which reads up to index 9. The
    // voucher layout reads up to index 11.
    if (message.length < 13) {
    	meterReading = parseDirectCharge(messageId, sequenceNumber, activityId,
    			errorCodes, totalFragments, fragmentId, date, message);
    } else {
    	transactionReading = parseIssueVoucher(messageId, sequenceNumber,
    			activityId, errorCodes, totalFragments, fragmentId, date, message);
    }

    // The flag is fixed false. Each slot holds the payload of its sub-parser or null, and at most
    // one slot is filled on each call.
    CompositeResponse compositeResponse = new CompositeResponse(messageId,
        sequenceNumber, activityId, totalFragments, fragmentId, false,
        transactionReading != null ? (TransactionResponse) transactionReading.getValue() : null,
        meterReading != null ? (MeterReadingResponse) meterReading.getValue() : null);
    return new ScopedValue<BaseResponse>(messageId, 0, errorCodes, null, date,
        compositeResponse);
  }

  /**
   * Opcode 46 success maps to a header-only PingResponse.
   */
  protected ScopedValue<BaseResponse> parseSaleConfirmation(int messageId, long sequenceNumber, long activityId,
      Set<Integer> errorCodes, int totalFragments, int fragmentId, long date, String[] message) {
    if (!errorCodes.contains(0)) {
      return parseErrorMessage(messageId, sequenceNumber, activityId, errorCodes, totalFragments, fragmentId, date, message);
    }
    return new ScopedValue<BaseResponse>(messageId, 0, errorCodes, null, date,
        new PingResponse(messageId, sequenceNumber, activityId, totalFragments, fragmentId));
  }

  /**
   * Opcode 18 success maps to a header-only HeartbeatResponse.
   */
  protected ScopedValue<BaseResponse> parseSetPlafondRule(int messageId, long sequenceNumber,
      long activityId, Set<Integer> errorCodes, int totalFragments, int fragmentId, long date, String[] message) {
    if (!errorCodes.contains(0)) {
      return parseErrorMessage(messageId, sequenceNumber, activityId, errorCodes, totalFragments, fragmentId, date, message);
    }
    return new ScopedValue<BaseResponse>(messageId, 0, errorCodes, null, date,
        new HeartbeatResponse(messageId, sequenceNumber, activityId, totalFragments, fragmentId));
  }

  /**
   * Opcode 19 success maps to a header-only AckResponse.
   */
  protected ScopedValue<BaseResponse> parseSetSellerPlafond(int messageId, long sequenceNumber,
      long activityId, Set<Integer> errorCodes, int totalFragments, int fragmentId, long date, String[] message) {
    if (!errorCodes.contains(0)) {
      return parseErrorMessage(messageId, sequenceNumber, activityId, errorCodes, totalFragments, fragmentId, date, message);
    }
    return new ScopedValue<BaseResponse>(messageId, 0, errorCodes, null, date, new AckResponse(messageId, sequenceNumber, activityId, totalFragments, fragmentId));
  }

  /**
   * Field 6 is passed through as the notification text; opcode 25 success therefore needs at least
   * seven fields.
   */
  protected ScopedValue<BaseResponse> parseSetThresholdBalance(int messageId, long sequenceNumber, long activityId,
      Set<Integer> errorCodes, int totalFragments, int fragmentId, long date, String[] message) {
    if (!errorCodes.contains(0)) {
      return parseErrorMessage(messageId, sequenceNumber, activityId, errorCodes, totalFragments, fragmentId, date, message);
    }
    return new ScopedValue<BaseResponse>(messageId, 0, errorCodes, null, date,
        new NotificationResponse(messageId, sequenceNumber, activityId, totalFragments, fragmentId, message[6]));
  }

  /**
   * Reads an integer id and a long server time from fields 6 and 7, then three text fields from 8
   * to 10; either number failing returns null.
   */
  protected ScopedValue<BaseResponse> parseStartTec(int messageId, long sequenceNumber,
			long activityId, Set<Integer> errorCodes, int totalFragments,
			int fragmentId, long date, String[] message) {
		if (!errorCodes.contains(0)) {
			return parseErrorMessage(messageId, sequenceNumber, activityId,
					errorCodes, totalFragments, fragmentId, date, message);
		}
		int tecId;
		long serverTime;
		try {
			tecId = Integer.parseInt(message[6]);
			serverTime = Long
					.parseLong(message[7]);
		} catch (NumberFormatException e) {
			return null;
		}
		String siteCode = message[8];
		String mailTech = message[9];
		String imei = message[10];
		// The constructor takes the mail text before the site code, the reverse of the order they
		// are read from fields 8 and 9.
		return new ScopedValue<BaseResponse>(messageId,
				0, errorCodes, null, date,
				new SessionResponse(messageId, sequenceNumber, activityId,
						totalFragments, fragmentId, tecId, serverTime, mailTech,
						siteCode, imei));
	}

  /**
   * Opcode 54 success maps to a header-only LoginResponse.
   */
  protected ScopedValue<BaseResponse> parseSubAgentTransferPlafond(int messageId, long sequenceNumber,
      long activityId, Set<Integer> errorCodes, int totalFragments, int fragmentId, long date, String[] message) {
    if (!errorCodes.contains(0)) {
      return parseErrorMessage(messageId, sequenceNumber, activityId, errorCodes, totalFragments, fragmentId, date, message);
    }
    return new ScopedValue<BaseResponse>(messageId, 0, errorCodes, null, date,
        new LoginResponse(messageId, sequenceNumber, activityId, totalFragments, fragmentId));
  }

  /**
   * Reads ten positional fields from 6 to 15 into a NetworkConfigResponse: integers at 6 and 10
   * and text elsewhere, in the order read.
   */
  protected ScopedValue<BaseResponse> parseTecDataConfirmation(int messageId, long sequenceNumber,
      long activityId, Set<Integer> errorCodes, int totalFragments, int fragmentId, long date, String[] message) {
    if (!errorCodes.contains(0)) {
      return parseErrorMessage(messageId, sequenceNumber, activityId, errorCodes, totalFragments, fragmentId, date, message);
    }
    Integer firstNumber;
    try {
      firstNumber = Integer.parseInt(message[6]);
    } catch (NumberFormatException e) {
      return null;
    }
    String firstText = message[7];
    String secondText = message[8];
    String thirdText = message[9];
    Integer secondNumber;
    try {
      secondNumber = Integer.parseInt(message[10]);
    } catch (NumberFormatException e) {
      return null;
    }
    String fourthText = message[11];
    String fifthText = message[12];
    String sixthText = message[13];
    String seventhText = message[14];
    String eighthText = message[15];
    return new ScopedValue<BaseResponse>(messageId, 0, errorCodes, null, date,
        new NetworkConfigResponse(messageId, sequenceNumber, activityId, totalFragments, fragmentId,
            firstNumber, firstText, secondText, thirdText, secondNumber, fourthText, fifthText, sixthText,
            seventhText, eighthText));
  }

  /**
   * Five text fields from 6 to 10 are passed unchanged, in order, to a TecCreateResponse.
   */
  protected ScopedValue<BaseResponse> parseTecInstallRequest(int messageId, long sequenceNumber,
      long activityId, Set<Integer> errorCodes, int totalFragments, int fragmentId, long date, String[] message) {
    if (!errorCodes.contains(0)) {
      return parseErrorMessage(messageId, sequenceNumber, activityId, errorCodes, totalFragments, fragmentId, date, message);
    }
    String firstText = message[6];
    String secondText = message[7];
    String thirdText = message[8];
    String fourthText = message[9];
    String fifthText = message[10];
    return new ScopedValue<BaseResponse>(messageId, 0, errorCodes, null, date,
        new TecCreateResponse(messageId, sequenceNumber, activityId, totalFragments, fragmentId,
            firstText, secondText, thirdText, fourthText, fifthText));
  }

  /**
   * Reads three text fields, then a long and four integers from fields 9 to 13, into a
   * TransferResponse.
   */
  protected ScopedValue<BaseResponse> parseTecUpdateFileDownload(int messageId, long sequenceNumber,
      long activityId, Set<Integer> errorCodes, int totalFragments, int fragmentId, long date, String[] message) {
    if (!errorCodes.contains(0)) {
      return parseErrorMessage(messageId, sequenceNumber, activityId, errorCodes, totalFragments, fragmentId, date, message);
    }
    String firstText = message[6];
    String secondText = message[7];
    String thirdText = message[8];
    Long longValue;
    Integer firstNumber, secondNumber, thirdNumber, fourthNumber;
    // All five numbers share one try block, so the first unreadable value returns null before the
    // rest are read.
    try {
      longValue = Long.parseLong(message[9]);
      firstNumber = Integer.parseInt(message[10]);
      secondNumber = Integer.parseInt(message[11]);
      thirdNumber = Integer.parseInt(message[12]);
      fourthNumber = Integer.parseInt(message[13]);
    } catch (NumberFormatException e) {
      return null;
    }
    return new ScopedValue<BaseResponse>(messageId, 0, errorCodes, null, date,
        new TransferResponse(messageId, sequenceNumber, activityId, totalFragments, fragmentId,
            firstText, secondText, thirdText, longValue, firstNumber, secondNumber, thirdNumber, fourthNumber));
  }

  /**
   * Opcode 43 success maps to a header-only PrimitiveResponse.
   */
  protected ScopedValue<BaseResponse> parseTecUpdateFileDownloadConfirmation(int messageId, long sequenceNumber,
      long activityId, Set<Integer> errorCodes, int totalFragments, int fragmentId, long date, String[] message) {
    if (!errorCodes.contains(0)) {
      return parseErrorMessage(messageId, sequenceNumber, activityId, errorCodes, totalFragments, fragmentId, date, message);
    }
    return new ScopedValue<BaseResponse>(messageId, 0, errorCodes, null, date,
        new PrimitiveResponse(messageId, sequenceNumber, activityId, totalFragments, fragmentId));
  }

  /**
   * Field 6 must be a long id, which is returned in a LongValueResponse; otherwise the method
   * returns null.
   */
  protected ScopedValue<BaseResponse> parseUpdateSeller(int messageId, long sequenceNumber,
      long activityId, Set<Integer> errorCodes, int totalFragments, int fragmentId, long date, String[] message) {
    if (!errorCodes.contains(0)) {
      return parseErrorMessage(messageId, sequenceNumber, activityId, errorCodes, totalFragments, fragmentId, date, message);
    }
    Long id;
    try {
      id = Long.parseLong(message[6]);
    } catch (NumberFormatException e) {
      return null;
    }
    return new ScopedValue<BaseResponse>(messageId, 0, errorCodes, null, date,
        new LongValueResponse(messageId, sequenceNumber, activityId, totalFragments, fragmentId, id));
  }

	/**
	 * Reads stores from the field just before the trailing date, which parseMessages reads
	 * separately. Each store is an id and a name.
	 */
	protected ScopedValue<BaseResponse> parseGetStoreList(int message, long sequenceNumber,
			long activityId, Set<Integer> errorCodes, int totalFragments,
			int fragmentId, long date, String[] message_) {
		if (!errorCodes.contains(0)) {
			return parseErrorMessage(message, sequenceNumber, activityId,
					errorCodes, totalFragments, fragmentId, date, message_);
		}
		String[] expectedParams;
		List<Store> listOfElements = new LinkedList<Store>();
		
		// Splits on the literal characters "#" and "'" rather than the configured separators, so
		// changing those properties does not change how this list is read.
		String[] rawElements = message_[message_.length-2].split("#");
		for (String rawElement : rawElements) {
			expectedParams = rawElement.split("'");
			// Entries with fewer than two fields are skipped. For example, "4'Main#x" gives one
			// store with id 4 and name "Main", and "x" is dropped.
			if (expectedParams.length < 2) continue;
			Store element = new Store();
			Long entityId = null;
			// An empty or unreadable id leaves the store with a null id while its name is still
			// kept.
			if (!TextUtils.isEmpty(expectedParams[0])) {
				try {
					entityId = Long.valueOf(expectedParams[0]);
				} catch (Exception e) {
					// an unreadable id leaves the store without id
				}
			}
			element.setEntityId(entityId);
			element.setName(expectedParams[1]);
			listOfElements.add(element);
		}
		StoreListResponse response = new StoreListResponse(message, sequenceNumber, activityId, totalFragments, fragmentId, listOfElements);
		return new ScopedValue<BaseResponse>(message, 0, errorCodes, null, date, response);
	}
}
