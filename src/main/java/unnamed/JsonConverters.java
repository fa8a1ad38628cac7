/*
 * Registry of PduClient converters keyed by backend name, built once in a static block into an
 * unmodifiable map.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class JsonConverters {
  public static final String JSON = "json";
  public static final String GSON = "gson";

  private static final Map<String, PduClient> converters;
  static {
    Map<String, PduClient> map = new HashMap<String, PduClient>();
    map.put(GSON, new GsonConverter());
    map.put(JSON, new JsonConverter());
    converters = Collections.unmodifiableMap(map);
  }

  public static PduClient getDefault() {
    return get(GSON);
  }

  public static PduClient get(String backend) {
    // A name that is not registered returns null.
    return converters.get(backend);
  }
}
