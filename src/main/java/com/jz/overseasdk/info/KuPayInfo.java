/*
 * A bean the game fills through setters before calling pay. Only the goods id, money, CP order id,
 * pay type and CP ext can be read back; the name, description and stone have setters but no
 * getters. Int fields are 0 and strings are null until set.
 */
package com.jz.overseasdk.info;

/** A game's pay request. */
public class KuPayInfo {
    private String goodsId;
    private String goodsName;
    private String goodsDesc;
    private int payMoney;
    private int payStone;
    private String cpOrderId;
    private int payType;
    private String cpExt;

    public void setGoodsId(String goodsId) { this.goodsId = goodsId; }
    public void setGoodsName(String goodsName) { this.goodsName = goodsName; }
    public void setGoodsDesc(String goodsDesc) { this.goodsDesc = goodsDesc; }
    public void setPayMoney(int payMoney) { this.payMoney = payMoney; }
    public void setPayStone(int payStone) { this.payStone = payStone; }
    public void setCpOrderId(String cpOrderId) { this.cpOrderId = cpOrderId; }
    public void setPayType(int payType) { this.payType = payType; }
    public void setCpExt(String cpExt) { this.cpExt = cpExt; }

    public String getGoodsId() { return goodsId; }
    public int getPayMoney() { return payMoney; }
    public String getCpOrderId() { return cpOrderId; }
    public int getPayType() { return payType; }
    public String getCpExt() { return cpExt; }
}
