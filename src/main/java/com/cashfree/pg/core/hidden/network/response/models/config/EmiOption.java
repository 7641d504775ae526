package com.cashfree.pg.core.hidden.network.response.models.config;

import com.cashfree.pg.core.hidden.network.response.models.config.emi.IEmiInfo;

import java.util.List;

/**
 * A bank's EMI offer with its plans; the bank is also what the card row of its plan list is for.
 */
public class EmiOption implements IEmiInfo {

    private final String name;
    private final String nick;
    private final List<Scheme> schemes;

    public EmiOption(String name, String nick, List<Scheme> schemes) {
        this.name = name;
        this.nick = nick;
        this.schemes = schemes;
    }

    public String getName() {
        return name;
    }

    public String getNick() {
        return nick;
    }

    public List<Scheme> getSchemes() {
        return schemes;
    }
}
