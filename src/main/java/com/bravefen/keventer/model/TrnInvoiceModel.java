/*
 * Record of one invoice line: salesman, outlet code and name, item code, MRP, total quantity,
 * rate, the basic, discount, VAT, surcharge, SAT, rental and rental VAT amounts, the bill amount,
 * order number and VAT code, all as text. The seventeen-argument constructor fixes every value
 * except SCHEMEQNTY, which is set afterwards and is null until then. No arithmetic happens here,
 * so any relation between the bill amount and its parts is whatever the caller supplied.
 */
package com.bravefen.keventer.model;

import java.io.Serializable;

/**
 * Invoice line (table TRN_INVOICE; STOCK_OUTLET takes part of it).
 **/
public class TrnInvoiceModel implements Serializable {

    private String SMAN;
    /**
     * Outlet code (column OLCUSTCD).
     */
    private String CUSTCD;
    /**
     * Outlet name (column OLCUSTNAME).
     */
    private String CUSTNAME;
    private String ITEMCODE;
    private String MRP;
    private String TOTALQTY;
    private String RATE;
    private String BASIC_AMT;
    private String DISC_AMT;
    private String VAT_AMT;
    private String SURCHG_AMT;
    private String SAT_AMT;
    private String RENTAL_AMT;
    private String RENTAL_VAT;
    private String BILLAMOUNT;
    private String ORDER_NO;
    private String VAT_CODE;
    /**
     * Not a constructor argument, so code building an invoice line must call setSCHEMEQNTY
     * separately, or the getter returns null.
     */
    private String SCHEMEQNTY;

    private static final long serialVersionUID = 3530687478503746226L;

    /**
     * Takes seventeen String parameters in field order. The compiler cannot catch swapped amounts,
     * so call sites must keep to this order; for example, DISC_AMT comes ninth, right after
     * BASIC_AMT.
     */
    public TrnInvoiceModel(String SMAN, String CUSTCD, String CUSTNAME, String ITEMCODE, String MRP,
            String TOTALQTY, String RATE, String BASIC_AMT, String DISC_AMT, String VAT_AMT,
            String SURCHG_AMT, String SAT_AMT, String RENTAL_AMT, String RENTAL_VAT, String BILLAMOUNT,
            String ORDER_NO, String VAT_CODE) {
        this.SMAN = SMAN;
        this.CUSTCD = CUSTCD;
        this.CUSTNAME = CUSTNAME;
        this.ITEMCODE = ITEMCODE;
        this.MRP = MRP;
        this.TOTALQTY = TOTALQTY;
        this.RATE = RATE;
        this.BASIC_AMT = BASIC_AMT;
        this.DISC_AMT = DISC_AMT;
        this.VAT_AMT = VAT_AMT;
        this.SURCHG_AMT = SURCHG_AMT;
        this.SAT_AMT = SAT_AMT;
        this.RENTAL_AMT = RENTAL_AMT;
        this.RENTAL_VAT = RENTAL_VAT;
        this.BILLAMOUNT = BILLAMOUNT;
        this.ORDER_NO = ORDER_NO;
        this.VAT_CODE = VAT_CODE;
    }

    public String getSMAN() {
        return SMAN;
    }

    public String getCUSTCD() {
        return CUSTCD;
    }

    public String getCUSTNAME() {
        return CUSTNAME;
    }

    public String getITEMCODE() {
        return ITEMCODE;
    }

    public String getMRP() {
        return MRP;
    }

    public String getTOTALQTY() {
        return TOTALQTY;
    }

    public String getRATE() {
        return RATE;
    }

    public String getBASIC_AMT() {
        return BASIC_AMT;
    }

    public String getDISC_AMT() {
        return DISC_AMT;
    }

    public String getVAT_AMT() {
        return VAT_AMT;
    }

    public String getSURCHG_AMT() {
        return SURCHG_AMT;
    }

    public String getSAT_AMT() {
        return SAT_AMT;
    }

    public String getRENTAL_AMT() {
        return RENTAL_AMT;
    }

    public String getRENTAL_VAT() {
        return RENTAL_VAT;
    }

    public String getBILLAMOUNT() {
        return BILLAMOUNT;
    }

    public String getORDER_NO() {
        return ORDER_NO;
    }

    public String getVAT_CODE() {
        return VAT_CODE;
    }

    public String getSCHEMEQNTY() {
        return SCHEMEQNTY;
    }

    public void setSCHEMEQNTY(String SCHEMEQNTY) {
        this.SCHEMEQNTY = SCHEMEQNTY;
    }
}
