package crypto;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;

import javax.crypto.KeyGenerator;

import strings.StringDecoder;

@RequiresApi(api = Build.VERSION_CODES.M)
public final class KeystoreKeys {
    private static String keystoreProvider = "";
    static String defaultAlias = "";
    static final String defaultLabel;
    private static final int KEY_SIZE_BITS = 256;

    static {
        keystoreProvider = StringDecoder.decode(new byte[]{}, "");
        defaultAlias = StringDecoder.decode(new byte[]{}, "");
        defaultLabel = StringDecoder.decode(new byte[]{}, "");
    }

    @NonNull
    public static final KeyGenParameterSpec SPEC = buildSpec(StringDecoder.decode(new byte[]{}, ""));

    @NonNull
    private static KeyGenParameterSpec buildDefaultSpec() {
        return buildSpec(defaultAlias);
    }

    @NonNull
    private static KeyGenParameterSpec buildSpec(@NonNull final String keystoreAlias) {
        KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keystoreAlias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
            .setBlockModes(StringDecoder.decode(new byte[]{}, ""))// 可用的分组模式
            .setEncryptionPaddings(StringDecoder.decode(new byte[]{}, "")) // Padding
            .setKeySize(KEY_SIZE_BITS);
        return builder.build();
    }

    @NonNull
    public static String ensureKey(@NonNull final KeyGenParameterSpec spec) throws GeneralSecurityException, IOException {
        validateSpec(spec);

        if (!aliasExists(spec.getKeystoreAlias())) {
            generateKey(spec);
        }

        return spec.getKeystoreAlias();
    }

    private static void validateSpec(KeyGenParameterSpec spec) {
        // Spec supports multiple keys and uses, but right now, our code
        // only supports this configuration.
        if (spec.getKeySize() != KEY_SIZE_BITS) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, "") + spec.getKeySize() + StringDecoder.decode(new byte[]{}, ""));
        }

        if (spec.getBlockModes().equals(new String[]{ StringDecoder.decode(new byte[]{}, "") })) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, "") + Arrays.toString(spec.getBlockModes()));
        }

        int expectedPurposes = KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT;
        if (spec.getPurposes() != expectedPurposes) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, "") + spec.getPurposes());
        }

        if (spec.getEncryptionPaddings().equals(new String[]{ StringDecoder.decode(new byte[]{}, "") })) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, "") + Arrays.toString(spec.getEncryptionPaddings()));
        }
    }

    private static void generateKey(@NonNull final KeyGenParameterSpec spec) throws GeneralSecurityException {
        final KeyGenerator keyGenerator =
            KeyGenerator.getInstance(StringDecoder.decode(new byte[]{}, ""), keystoreProvider);

        // KeyGenParameterSpec initializes the KeyGenerator with
        // the key purposes and other supported key spec parameters.
        keyGenerator.init(spec);
        keyGenerator.generateKey();
    }

    private static boolean aliasExists(@NonNull final String keystoreAlias) throws GeneralSecurityException, IOException {
        final KeyStore keyStore = KeyStore.getInstance(keystoreProvider);
        keyStore.load(null); // The KeyStore is loaded independently of a FileInputStream.
        return keyStore.containsAlias(keystoreAlias);
    }
}
