package com.dramevio.model;

import java.math.BigDecimal;

/**
 * Settlement state of one cart line: its count, unit price and whether it is ticked.
 */
public class CartSettlementModel {
    private BigDecimal count;
    private BigDecimal price;
    private boolean isSelected;

    public void setCount(BigDecimal count) {
        this.count = count;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
