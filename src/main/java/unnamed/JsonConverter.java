/*
 * Converts between JSON text and the PDU classes with org.json. fetchResponse fills a Response
 * from the "result" object and its "product" array. encodeCommand builds the command body from a
 * CommandRequest. verifyReceipt checks only that the text parses as an object. Each method wraps
 * JSONException in IllegalArgumentException, so callers deal with one unchecked type.
 */
package unnamed;

import com.skplanet.dev.guide.pdu.CommandRequest;
import com.skplanet.dev.guide.pdu.Response;
import com.skplanet.dev.guide.pdu.VerifyReceipt;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The org.json twin of GsonConverter: reads and writes the same PDU fields by name. Like Gson, a
 * null input gives null and malformed JSON throws an unchecked exception.
 */
public class JsonConverter implements PduClient {

  public JsonConverter() {
  }

  @Override
  public Response fetchResponse(String jsonString) {
    if (jsonString == null)
      return null;
    try {
      // optJSONObject gives null when "result" is absent or not an object, so "{}" yields a
      // Response whose result stays null rather than an error.
      JSONObject result = new JSONObject(jsonString).optJSONObject("result");
      Response response = new Response();
      if (result != null) {
        response.result = new Response.Result();
        // The null fallback keeps a missing code or message as null rather than turning it into
        // text.
        response.result.code = result.optString("code", null);
        response.result.message = result.optString("message", null);
        JSONArray products = result.optJSONArray("product");
        if (products != null) {
          response.result.product = new ArrayList<Response.Product>();
          for (int i = 0; i < products.length(); i++) {
            Response.Product product = new Response.Product();
            // getJSONObject throws when an element is not an object, which ends up as
            // IllegalArgumentException; optInt below gives 0 for a missing or non-numeric
            // validity.
            product.id = products.getJSONObject(i).optString("id", null);
            product.validity = products.getJSONObject(i).optInt("validity");
            response.result.product.add(product);
          }
        }
      }
      return response;
    } catch (JSONException e) {
      throw new IllegalArgumentException(e);
    }
  }

  @Override
  public String encodeCommand(CommandRequest request) {
    try {
      // org.json's put drops the key when its value is null, so a null appid or action is left out
      // of the body.
      JSONObject param = new JSONObject();
      param.put("appid", request.param.appid);
      param.put("action", request.param.action);
      param.put("product_id", new JSONArray(Arrays.asList(request.param.product_id)));
      return new JSONObject().put("method", request.method).put("param", param).toString();
    } catch (JSONException e) {
      throw new IllegalArgumentException(e);
    }
  }

  @Override
  public VerifyReceipt verifyReceipt(String jsonString) {
    if (jsonString == null)
      return null;
    try {
      // The receipt has no fields to fill; the text must still be a JSON object.
      new JSONObject(jsonString);
      return new VerifyReceipt();
    } catch (JSONException e) {
      throw new IllegalArgumentException(e);
    }
  }
}
