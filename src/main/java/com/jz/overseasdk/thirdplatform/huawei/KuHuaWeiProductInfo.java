/*
 * Holds one product's pricing and subscription details as a plain data object. Callers fill it
 * through the setters and read it back through the getters. No method checks one field against
 * another or derives one from another, so keeping price, microsPrice and currency consistent is up
 * to whoever fills the object. offerUsedStatus starts at -1 to mark it unset, while the other
 * numeric fields start at Java's default 0 and every String field at null. toString prints all
 * twenty fields in declaration order.
 */
package com.jz.overseasdk.thirdplatform.huawei;

/**
 * Nothing here shares or caches instances; KuHuaWeiProductinfoList keeps a list of them for the
 * rest of the SDK.
 */
public class KuHuaWeiProductInfo {
    // 商品ID
    private String productId;
    // 商品类型
    private int priceType;
    // 商品的价格
    private String price;
    // 支付的金额（微单位）
    private long microsPrice;
    // 优惠前的商品格式化价格
    private String originalLocalPrice;
    // 优惠前的商品价格
    private long originalMicroPrice;
    // 商品的货币单位
    private String currency;
    // 商品的名称
    private String productName;
    // 商品的描述
    private String productDesc;
    // 商品的最小订阅周期
    private String subPeriod;
    // 用户是否使用过此商品的优惠，未设置时为-1
    private int offerUsedStatus = -1;
    // 商品的优惠价格
    private String subSpecialPrice;
    // 支付优惠价格后的实际金额（微单位）
    private long subSpecialPriceMicros;
    // 优惠价格的时间范围
    private String subSpecialPeriod;
    // 优惠价格的周期个数
    private int subSpecialPeriodCycles;
    // 商品的免费试用时长
    private String subFreeTrialPeriod;
    // 商品所属的订阅组
    private String subGroupId;
    // 订阅组名称。
    private String subGroupTitle;
    // 商品的订阅级别
    private int subProductLevel;
    // 商品的状态
    private int status;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    /**
     * Returns the formatted price text as stored; it is never parsed or compared with microsPrice.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Micro units scale the price by one million, so 6.99 in the product's currency is stored as
     * 6990000. The field is a long because an int would overflow for prices above 2147.483647.
     */
    public long getMicrosPrice() {
        return microsPrice;
    }

    public void setMicrosPrice(long microsPrice) {
        this.microsPrice = microsPrice;
    }

    public String getOriginalLocalPrice() {
        return originalLocalPrice;
    }

    public void setOriginalLocalPrice(String originalLocalPrice) {
        this.originalLocalPrice = originalLocalPrice;
    }

    /**
     * Uses the same micro-unit scale as microsPrice, but for the price before any discount;
     * nothing here requires it to be at least microsPrice.
     */
    public long getOriginalMicroPrice() {
        return originalMicroPrice;
    }

    public void setOriginalMicroPrice(long originalMicroPrice) {
        this.originalMicroPrice = originalMicroPrice;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getSubPeriod() {
        return subPeriod;
    }

    public void setSubPeriod(String subPeriod) {
        this.subPeriod = subPeriod;
    }

    /**
     * Returns -1 until setOfferUsedStatus is called, which is how a caller can tell that the
     * status was never filled in.
     */
    public int getOfferUsedStatus() {
        return offerUsedStatus;
    }

    /**
     * Any int is stored unchanged; passing -1 puts the field back into the unset state.
     */
    public void setOfferUsedStatus(int offerUsedStatus) {
        this.offerUsedStatus = offerUsedStatus;
    }

    public String getSubSpecialPrice() {
        return subSpecialPrice;
    }

    public void setSubSpecialPrice(String subSpecialPrice) {
        this.subSpecialPrice = subSpecialPrice;
    }

    /**
     * Micro-unit amount actually paid at the special price, on the same one-million scale as
     * microsPrice.
     */
    public long getSubSpecialPriceMicros() {
        return subSpecialPriceMicros;
    }

    public void setSubSpecialPriceMicros(long subSpecialPriceMicros) {
        this.subSpecialPriceMicros = subSpecialPriceMicros;
    }

    public String getSubSpecialPeriod() {
        return subSpecialPeriod;
    }

    public void setSubSpecialPeriod(String subSpecialPeriod) {
        this.subSpecialPeriod = subSpecialPeriod;
    }

    /**
     * Returns 0 when never set, which reads the same as an offer with zero cycles.
     */
    public int getSubSpecialPeriodCycles() {
        return subSpecialPeriodCycles;
    }

    public void setSubSpecialPeriodCycles(int subSpecialPeriodCycles) {
        this.subSpecialPeriodCycles = subSpecialPeriodCycles;
    }

    public String getSubFreeTrialPeriod() {
        return subFreeTrialPeriod;
    }

    public void setSubFreeTrialPeriod(String subFreeTrialPeriod) {
        this.subFreeTrialPeriod = subFreeTrialPeriod;
    }

    public String getSubGroupId() {
        return subGroupId;
    }

    public void setSubGroupId(String subGroupId) {
        this.subGroupId = subGroupId;
    }

    public String getSubGroupTitle() {
        return subGroupTitle;
    }

    public void setSubGroupTitle(String subGroupTitle) {
        this.subGroupTitle = subGroupTitle;
    }

    public int getSubProductLevel() {
        return subProductLevel;
    }

    public void setSubProductLevel(int subProductLevel) {
        this.subProductLevel = subProductLevel;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Built by string concatenation, so a null String field prints as the letters null inside
        // quotes, e.g. productId='null'. That output cannot be told apart from a field holding the
        // text null. Numeric fields print unquoted.
        return "KuHuaWeiProductInfo{" +
                "productId='" + productId + '\'' +
                ", priceType=" + priceType +
                ", price='" + price + '\'' +
                ", microsPrice=" + microsPrice +
                ", originalLocalPrice='" + originalLocalPrice + '\'' +
                ", originalMicroPrice=" + originalMicroPrice +
                ", currency='" + currency + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", subPeriod='" + subPeriod + '\'' +
                ", offerUsedStatus=" + offerUsedStatus +
                ", subSpecialPrice='" + subSpecialPrice + '\'' +
                ", subSpecialPriceMicros=" + subSpecialPriceMicros +
                ", subSpecialPeriod='" + subSpecialPeriod + '\'' +
                ", subSpecialPeriodCycles=" + subSpecialPeriodCycles +
                ", subFreeTrialPeriod='" + subFreeTrialPeriod + '\'' +
                ", subGroupId='" + subGroupId + '\'' +
                ", subGroupTitle='" + subGroupTitle + '\'' +
                ", subProductLevel=" + subProductLevel +
                ", status=" + status +
                '}';
    }
}
