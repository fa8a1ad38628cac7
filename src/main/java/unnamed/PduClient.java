package unnamed;

import com.skplanet.dev.guide.pdu.CommandRequest;
import com.skplanet.dev.guide.pdu.Response;
import com.skplanet.dev.guide.pdu.VerifyReceipt;

/**
 * Encodes requests and decodes responses and receipts in PDU string form.
 */
public interface PduClient {
	/**
	 * CommandRequest 객체를 전달받아 PDU 문자열을 반환한다.
	 * @param commandRequest 요청 객체
	 * @return PDU 문자열
	 */
	public String encodeCommand(CommandRequest commandRequest);

	/**
	 * 응답 PDU 문자열로부터 Response를 반환한다.
	 * @param responsePDU 응답 PDU
	 * @return Response 객체
	 */
	public Response fetchResponse(String responsePDU);

	/**
	 * 영수증 문자열을 분석한다.
	 * @param originalReceipt 영수증 문자열
	 * @return VerifyReceipt 객체
	 */
	public VerifyReceipt verifyReceipt(String originalReceipt);
}
