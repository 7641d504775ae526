package app.shared.modules.ui.helpers.images;

import com.cashfree.pg.ui.internal.images.LogoConfig;
import com.cashfree.pg.ui.internal.images.LogoUrlBuilder;

/**
 * Pay-later providers' logos, in their own folder beside the bank logos.
 */
public final class PayLaterImageUrl {

    private PayLaterImageUrl() {
    }

    public static String build(String nick) {
        return LogoUrlBuilder.build(nick, LogoConfig.getBaseUrl() + "paylater/");
    }
}
