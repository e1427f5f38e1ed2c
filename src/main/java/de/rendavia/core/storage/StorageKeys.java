package de.rendavia.core.storage;

public class StorageKeys {
    /**
     * login token response
     */
    public static final String MLOGIN_TOKEN_RESPONSE = "IeV8ooco5vooquohMei4";

    /**
     * uid of logged in user using the {@link #MLOGIN_TOKEN_RESPONSE}
     */
    public final static String MLOGIN_TOKEN_UID = "uochooJohz2oThaemee5";

    /**
     * UserInfo of the login
     */
    public final static String MLOGIN_USER_INFO = "uL3Ouw3koLe0poo3meen";

    /**
     * uid of last successfully logged in user
     */
    public static final String LOGIN_LAST_UID = "w2cm4m7amTXzHvrs";

    /**
     * login information of the last logged in user
     */
    public final static String LOGIN_DATA = "eXWZ4WevYpulHLx9";

    /**
     * customer data information of the last logged in user
     */
    public final static String LOGIN_CUSTOMER_DATA = "8IbxbwLYrZwqy5H1";


    public static final String CUSTOMER_DATA_V2 = "caGeeJuma3gaeTh";
}
