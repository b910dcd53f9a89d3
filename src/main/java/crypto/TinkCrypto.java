/*
 * Lazily created singleton that wraps a Tink AEAD primitive. Its keyset is stored in
 * SharedPreferences whose names include the app package, under a master key located through a URI
 * built from KeystoreKeys.ensureKey. The constructor registers Tink, ensures that key exists, and
 * then builds the keyset manager. encrypt and decrypt convert UTF-8 text to and from Base64
 * ciphertext, binding optional associated data.
 */
package crypto;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.KeysetHandle;
import com.google.crypto.tink.aead.AeadFactory;
import com.google.crypto.tink.config.TinkConfig;
import com.google.crypto.tink.integration.android.AndroidKeysetManager;
import com.google.crypto.tink.subtle.Base64;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import strings.StringDecoder;

@RequiresApi(api = Build.VERSION_CODES.M)
//基于Tink的AEAD加密
public class TinkCrypto {
    private static final String keysetPrefName = StringDecoder.decode(new byte[]{}, "");

    private static final String keysetKeyName = StringDecoder.decode(new byte[]{}, "");

    /**
     * getInstance is synchronized, so only one constructor run sets this field, and the first
     * caller's Context supplies the package name used from then on.
     */
    private static TinkCrypto instance;
    private final Aead aead;
    private final String packageName;

    public static synchronized TinkCrypto getInstance(final Context context) throws GeneralSecurityException, IOException {
        if (instance == null) {
            instance = new TinkCrypto(context);
        }
        return instance;
    }

    private TinkCrypto(Context context) throws GeneralSecurityException, IOException {
        TinkConfig.register();
        this.packageName = context.getPackageName();
        final String masterKeyUri = KeystoreKeys.ensureKey(KeystoreKeys.SPEC);

        AndroidKeysetManager.Builder builder = new AndroidKeysetManager.Builder()
                .withKeyTemplate(KeyOptions.TemplateOption.keyTemplate.toKeyTemplate())
                .withSharedPref(context, StringDecoder.decode(new byte[]{}, "") + context.getPackageName(), StringDecoder.decode(new byte[]{}, "") + context.getPackageName())
                .withMasterKeyUri(StringDecoder.decode(new byte[]{}, "") + masterKeyUri);
        // build() reads the keyset from the preference, or generates one from the template and
        // stores it when none exists.
        KeysetHandle handle = builder.build().getKeysetHandle();

        this.aead = AeadFactory.getPrimitive(handle);
    }

    /**
     * 加密
     */
    public String encrypt(String plaintext, String associatedData) throws GeneralSecurityException {
        byte[] plaintextRaw = plaintext.getBytes(StandardCharsets.UTF_8);
        // Empty or null associated data becomes null, so decrypt must receive associated data that
        // is likewise empty or byte-identical, or authentication fails.
        byte[] ciphertext = aead.encrypt(plaintextRaw, TextUtils.isEmpty(associatedData)
                ? null : associatedData.getBytes(StandardCharsets.UTF_8));
        return Base64.encode(ciphertext);
    }

    /**
     * 解密
     */
    public String decrypt(String base64Ciphertext, String associatedData)
            throws GeneralSecurityException {
        // Bad Base64, a tampered ciphertext or mismatched associated data makes this method throw
        // to the caller instead of returning null.
        byte[] ciphertext = Base64.decode(base64Ciphertext, Base64.DEFAULT);
        byte[] decrypted = aead.decrypt(ciphertext, TextUtils.isEmpty(associatedData)
                ? null : associatedData.getBytes(StandardCharsets.UTF_8));
        return StandardCharsets.UTF_8.decode(ByteBuffer.wrap(decrypted)).toString();
    }
}
