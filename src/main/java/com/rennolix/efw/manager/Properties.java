package com.rennolix.efw.manager;

import com.rennolix.efw.util.StringEx;

/**
 * Application properties of the descriptor (Boomba.jad). A system property of the same name
 * overrides the descriptor's value.
 */
public class Properties {

    private EMidlet midlet;

    public Properties(EMidlet midlet) {
        this.midlet = midlet;
    }

    private String get(String name) {
        String value = System.getProperty(name);
        return value != null ? value : midlet.getAppProperty(name);
    }

    public boolean isMoreGamesEnabled() {
        return "true".equals(get("MoreGames-Enabled"));
    }

    public String getMoreGamesBase() {
        return get("MoreGames-Base");
    }

    public String getPartnerId() {
        return get("Partner-Id");
    }

    public String getUserId() {
        return get("User-Id");
    }

    public String getProducer() {
        return get("Producer");
    }

    public String getBuyMessage() {
        return get("Buy-Message");
    }

    public String getBuyPhone() {
        return get("Buy-Phone");
    }

    /**
     * 1 when the descriptor gives none.
     */
    public int getBuyTryCount() {
        String count = get("Buy-TryCount");
        return count == null ? 1 : Integer.parseInt(count.trim());
    }

    /**
     * Score server addresses, tried in order, from Score-Servers (separated by '|').
     */
    public String[] getScoreServers() {
        String servers = get("Score-Servers");
        if (servers == null) {
            return new String[]{"http://203.0.113.241:80/", "http://203.0.113.242:80/", "http://203.0.113.243:80/"};
        }
        return StringEx.split(servers, "|");
    }
}
