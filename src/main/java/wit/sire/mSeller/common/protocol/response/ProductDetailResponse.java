/*
 * Product detail reply whose constructor sends the five common status values to BaseResponse. It
 * copies the seller's name and phone, stock, prices, discount, description, quantity, sort order,
 * creation date, status and enabled flag into fields that only getters read. There are no setters,
 * but createdDate holds the caller's own Date object, so changes to that object still show through
 * getCreatedDate.
 */
package wit.sire.mSeller.common.protocol.response;

import java.util.Date;

/**
 * 
 * 返回商品详情
 *
 */
public class ProductDetailResponse extends BaseResponse {

    private String sellerName;
    private String sellerPhone;
    private Integer stock;
    private Double price;
    private Double originalPrice;
    private Double discount;
    private String description;
    private Integer quantity;
    private Integer sortOrder;
    private Date createdDate;
    private Integer status;
    private Boolean enabled;

    /**
     * Arguments are positional and many share a type: price, originalPrice and discount are
     * Double, and stock, sortOrder, quantity and status are Integer, so a swapped pair still
     * compiles. Their order also differs from the field order, with sortOrder and createdDate
     * coming before quantity and description, and the seller name arrives as nickName.
     */
    public ProductDetailResponse(Integer result, Long requestTime, Long responseTime, Integer errorCode, Integer errorSubcode,
            Long sellerId, String nickName, String phone, Integer stock, Double price,
            Double originalPrice, Double discount, Integer sortOrder, Date createdDate, Integer quantity, String description,
            Integer status, Integer viewNum,Boolean enabled) {
        super(result, requestTime, responseTime, errorCode, errorSubcode);
        this.sellerName = nickName;
        this.sellerPhone = phone;
        this.stock = stock;
        this.price = price;
        this.originalPrice = originalPrice;
        this.discount = discount;
        this.description = description;
        this.quantity = quantity;
        this.sortOrder = sortOrder;
        this.createdDate = createdDate;
        this.status = status;
        this.enabled = enabled;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public Double getPrice() {
        return price;
    }

    public Integer getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    public Double getDiscount() {
        return discount;
    }

    public Integer getStock() {
        return stock;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public String getSellerName() {
        return sellerName;
    }

    public String getSellerPhone() {
        return sellerPhone;
    }

    public Double getOriginalPrice() {
        return originalPrice;
    }

    public Integer getQuantity() {
        return quantity;
    }
}
