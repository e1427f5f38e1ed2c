/*
 * Signals that the mobile shop client was used before a backend was selected. It is an unchecked
 * exception, and its fixed multi-line message shows the setup that Application.onCreate needs,
 * where selectBackend has to run before onApplicationCreated.
 */
package de.rendavia.client;

// not public API
@SuppressWarnings({"squid:MaximumInheritanceDepth", "squid:S110"})
class MobileShopNotInitializedException extends IllegalStateException
{

    // Takes no arguments, so every instance carries the same message. Because it extends
    // IllegalStateException, callers need not declare or catch it.
    public MobileShopNotInitializedException()
    {
        super("eos.mobileShop backend is not initialized.\n" +
                "\n" +
                "    The backend has to be initialized using EmsLibrary.selectBackend() from\n" +
                "    the onCreate method of the Application class registered in AndroidManifest.xml:\n" +
                "\n" +
                "    public class MyApplication extends Application {\n" +
                "        @Override\n" +
                "        public void onCreate() {\n" +
                "            super.onCreate();\n" +
                "            // select the backend first\n" +
                "            EmsLibrary.selectBackend(EmsLibrary.BackendKeys.OUR_BACKEND);\n" +
                "            EmsLibrary.getShared().onApplicationCreated();\n" +
                "            // other initialization...\n" +
                "        }\n" +
                "    }\n");
    }
}
