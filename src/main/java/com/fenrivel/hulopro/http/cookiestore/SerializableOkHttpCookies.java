/*
 * Lets an OkHttp Cookie pass through Java serialization. Both cookie fields are transient, so
 * default serialization stores neither of them. writeObject writes the cookie's fields in a fixed
 * order. readObject reads them back in that same order and builds a new Cookie with
 * Cookie.Builder. getCookie returns the rebuilt cookie after deserialization, and otherwise the
 * cookie given to the constructor.
 */
package com.fenrivel.hulopro.http.cookiestore;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

/**
 * Persists http cookies
 */
public class SerializableOkHttpCookies implements Serializable {
    

	private static final long serialVersionUID = -8037134595332649387L;

    /**
     * Set only by the constructor; on a deserialized instance it stays null, because Java does not
     * restore final transient fields.
     */
    private transient final Cookie cookie;
    /**
     * Filled only by readObject; it stays null on an instance made by the constructor.
     */
    private transient Cookie decodedCookie;

    public SerializableOkHttpCookies(Cookie cookie) {
        this.cookie = cookie;
    }

    /**
     * Reads in exactly the order writeObject writes, so if one side changes without the other,
     * every later field is read wrongly.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        long exp = in.readLong();
        String domain = (String) in.readObject();
        String path = (String) in.readObject();
        boolean secure = in.readBoolean();
        boolean httpOnly = in.readBoolean();
        boolean hostOnly = in.readBoolean();

        Cookie.Builder builder = new Cookie.Builder()
                .name(name)
                .value(value)
                .expiresAt(exp);

        // A host-only cookie is rebuilt with hostOnlyDomain so it matches only that exact host and
        // not its subdomains.
        builder = hostOnly ? builder.hostOnlyDomain(domain) : builder.domain(domain);
        builder = builder.path(path);
        builder = secure ? builder.secure() : builder;
        builder = httpOnly ? builder.httpOnly() : builder;

        decodedCookie = builder.build();
    }

    private void writeObject(ObjectOutputStream out) throws IOException{
        out.writeObject(cookie.name());
        out.writeObject(cookie.value());
        out.writeLong(cookie.expiresAt());
        out.writeObject(cookie.domain());
        out.writeObject(cookie.path());
        out.writeBoolean(cookie.secure());
        out.writeBoolean(cookie.httpOnly());
        out.writeBoolean(cookie.hostOnly());
        out.writeBoolean(cookie.persistent());
    }

    /**
     * Provide decoded cookie it if exists
     * @return Cookie
     */
    public Cookie getCookie(){
        Cookie bestCookie = cookie;
        
        if(decodedCookie != null){
            bestCookie = decodedCookie;
        }
        
        return bestCookie;
    }

}
