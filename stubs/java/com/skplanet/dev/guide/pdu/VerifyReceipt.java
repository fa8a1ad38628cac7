/* Stand-in for the T store IAP PDU classes: a receipt check answer; the project reads none of its fields. */
package com.skplanet.dev.guide.pdu;

public class VerifyReceipt {
}
