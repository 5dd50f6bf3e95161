package stub.shop;

import java.util.Map;

/**
 * A group of handlers (one per app module, e.g. /app/Common/...). StubShopServer calls
 * register() once at start; the module puts its paths into the route map.
 */
public interface ShopModule {

    void register(Map<String, Handler> routes, ShopState state);
}
