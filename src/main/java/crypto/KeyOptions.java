/*
 * Names the key choices for TinkCrypto: one scheme, AES256_GCM, and one template option that looks
 * up the Tink KeyTemplate by that name.
 */
package crypto;

import com.google.crypto.tink.KeyTemplate;
import com.google.crypto.tink.KeyTemplates;

import java.security.GeneralSecurityException;

/**
 * TinkCrypto's key choices: the AEAD scheme of its keyset and the Tink template for it.
 */
public final class KeyOptions {

    public enum KeyScheme {
        defaultScheme("AES256_GCM");

        final String templateName;

        KeyScheme(String templateName) {
            this.templateName = templateName;
        }
    }

    public enum TemplateOption {
        keyTemplate(KeyScheme.defaultScheme);

        private final KeyScheme scheme;

        TemplateOption(KeyScheme scheme) {
            this.scheme = scheme;
        }

        public KeyTemplate toKeyTemplate() throws GeneralSecurityException {
            // KeyTemplates.get throws GeneralSecurityException when no template of that name is
            // registered.
            return KeyTemplates.get(scheme.templateName);
        }
    }
}
