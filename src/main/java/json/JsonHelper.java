package json;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import annotation.NameAlias;

/**
 * Gson for the SDK's messages: a field's @NameAlias value is its JSON name (an empty value leaves
 * the field's own name) and its alternate names are read too.
 */
public class JsonHelper {
    private static final Map<String, Boolean> FLAGS = new ConcurrentHashMap<>();

    private final Gson gson = new GsonBuilder()
            .setFieldNamingStrategy(new FieldNamingStrategy() {
                @Override
                public String translateName(Field field) {
                    NameAlias alias = field.getAnnotation(NameAlias.class);
                    if (alias == null || alias.value().isEmpty()) {
                        return field.getName();
                    }
                    return alias.value();
                }

                @Override
                public List<String> alternateNames(Field field) {
                    NameAlias alias = field.getAnnotation(NameAlias.class);
                    if (alias == null) {
                        return Collections.emptyList();
                    }
                    return Arrays.asList(alias.alternate());
                }
            })
            .create();

    /**
     * Keeps a named switch of the JSON layer.
     */
    public static void setFlag(String name, boolean value) {
        FLAGS.put(name, value);
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }
}
