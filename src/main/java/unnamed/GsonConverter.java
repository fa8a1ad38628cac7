/*
 * Implements PduClient with Gson, turning JSON text into Response and VerifyReceipt objects and a
 * CommandRequest back into JSON.
 */
package unnamed;

import com.google.gson.Gson;
import com.skplanet.dev.guide.pdu.CommandRequest;
import com.skplanet.dev.guide.pdu.Response;
import com.skplanet.dev.guide.pdu.VerifyReceipt;

public class GsonConverter implements PduClient{

  /**
   * A single Gson instance serves every call; Gson is thread-safe, so concurrent conversions can
   * share it.
   */
  private final Gson gson = new Gson();
  public GsonConverter() {
  }

  @Override
  public Response fetchResponse(String jsonString) {
    return gson.fromJson(jsonString, Response.class);
  }
  @Override
  public String encodeCommand(CommandRequest request) {
    return gson.toJson(request);
  }
  @Override
  public VerifyReceipt verifyReceipt(String jsonString) {
    return gson.fromJson(jsonString,VerifyReceipt.class);
  }

}
