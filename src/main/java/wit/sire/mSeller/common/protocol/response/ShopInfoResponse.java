/*
 * Shop information reply whose constructor hands the five common status values to BaseResponse. It
 * stores the shop's id, coordinates, name, opening date, owner id, phone, address and rating, each
 * read back by a getter with no matching setter.
 */
package wit.sire.mSeller.common.protocol.response;

import java.util.Date;

/**
 * 获得商店信息
 * 
 * 
 */
public class ShopInfoResponse extends BaseResponse {

    private Long shopId;
    private Double latitude;
    private Double longitude;
    private String shopName;
    private Date openDate;
    private Long ownerId;
    private String phone;
    private String address;
    private Integer rating;

    /**
     * Latitude comes before the String region argument and longitude after it. Both are Double, so
     * swapping them still compiles and the mistake only shows up in the stored coordinates.
     */
    public ShopInfoResponse(Integer result, Long requestTime, Long responseTime, Integer errorCode, Integer errorSubcode,
            Long shopId, Double latitude,String region ,Double longitude, String shopName, Date openDate,Long ownerId,
            String phone, String address, Integer rating) {
        super(result, requestTime, responseTime, errorCode, errorSubcode);
        this.shopId = shopId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.shopName = shopName;
        this.openDate = openDate;
        this.ownerId = ownerId;
        this.phone = phone;
        this.address = address;
        this.rating = rating;
    }

    public String getShopName() {
        return shopName;
    }

    public Date getOpenDate() {
        return openDate;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public Integer getRating() {
        return rating;
    }

    public Long getShopId() {
        return shopId;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Double getLatitude() {
        return latitude;
    }
}
