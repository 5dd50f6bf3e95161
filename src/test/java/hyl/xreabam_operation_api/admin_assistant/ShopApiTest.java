package hyl.xreabam_operation_api.admin_assistant;

import static com.talvonia.adminassistant.ui.CartTestSupport.COLA;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hyl.xreabam_operation_api.admin_assistant.entity.huoyuan.Response_huoyuan_goods_item_list;
import hyl.xreabam_operation_api.admin_assistant.entity.huoyuan.Response_huoyuan_goods_type_list;
import hyl.xreabam_operation_api.admin_assistant.entity.mine.user_address.Response_user_address_list;
import hyl.xreabam_operation_api.admin_assistant.entity.search.Bean_SearchGoodsItem;
import hyl.xreabam_operation_api.admin_assistant.entity.search.Response_recommend_goods;
import hyl.xreabam_operation_api.admin_assistant.entity.search.Response_search_goods;
import hyl.xreabam_operation_api.admin_assistant.entity.search.Response_search_keys;
import hyl.xreabam_operation_api.admin_assistant.entity.shoucang.Response_shoucang_list;

/** Goods, search, addresses and favourites through AdminAssistant_API against the stub shop server. */
@RunWith(RobolectricTestRunner.class)
public class ShopApiTest extends ApiTestSupport {

    @Before
    public void logInFirst() {
        logIn();
    }

    @Test
    public void goodsTypesThenTheSecondPageOfATypesGoods() {
        Response_huoyuan_goods_type_list types = ok(a -> apii.getHYGoodsTypeList(activity, a));
        String code = types.DataLine.get(0).TypeList.get(0).TypeCode;
        assertEquals("碳酸饮料", types.DataLine.get(0).TypeList.get(0).TypeName);

        server.setPageSize(1);
        Response_huoyuan_goods_item_list page = ok(a -> apii.getHYGoodsItemList(activity, 2, code, null, a));
        assertEquals(2, page.PageIndex);
        assertEquals(2, page.PageCount);
        assertEquals(1, page.DataLine.size());
        assertEquals("6900000000028", page.DataLine.get(0).itemId);
    }

    @Test
    public void searchFindsGoodsAndKeepsTheKeyword_recommendationsAreTheRecommendedGoods() {
        Response_search_goods found = ok(a -> apii.searchGoods(activity, 1, "汁", a));
        assertEquals(asList("6900000000035", "6900000000042"), ids(found.DataLine));
        assertEquals("汁", server.searchKeys(USER).get(0));

        Response_search_keys keys = ok(a -> apii.getSearchKeys(activity, 10, a));
        assertEquals(3, keys.DataLine.size());
        assertEquals("汁", keys.DataLine.get(0).keyWord);

        Response_recommend_goods recommended = ok(a -> apii.recommendGoods(activity, 1, a));
        assertEquals(asList(COLA, "6900000000035", "6900000000066"), ids(recommended.DataLine));
    }

    @Test
    public void addressAddEditSetDefaultAndDelete() {
        ok(a -> apii.editUserAddress(activity, "A", null, "李四", "13900000001", "广东省", "深圳市", "南山区",
                "科技园2号", "518000", "N", null, null, null, null, null, null, null, a));
        assertEquals(asList("张三|体育西路1号", "李四|科技园2号"), server.addresses(USER));

        Response_user_address_list list = ok(a -> apii.userAddressList(activity, null, a));
        String id = list.DataLine.get(1).addressId;
        ok(a -> apii.editUserAddress(activity, "U", id, "李四", "13900000001", "广东省", "深圳市", "南山区",
                "科技园3号", "518000", "N", null, null, null, null, null, null, null, a));
        ok(a -> apii.setDefaultUserAddress(activity, id, a));
        assertEquals(asList("李四|科技园3号", "张三|体育西路1号"), server.addresses(USER));

        ok(a -> apii.editUserAddress(activity, "D", id, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, a));
        Response_user_address_list after = ok(a -> apii.userAddressList(activity, null, a));
        assertEquals(1, after.DataLine.size());
        assertEquals("张三", after.DataLine.get(0).consignee);
        assertEquals(1, after.DataLine.get(0).isDefault);
    }

    @Test
    public void favouriteAddListAndDelete() {
        ok(a -> apii.addShouCang(activity, asList("6900000000066"), "MItem", a));
        assertEquals(asList(COLA, "6900000000073", "6900000000066"), server.favouriteGoods(USER));

        Response_shoucang_list list = ok(a -> apii.shouCangList(activity, 1, "MItem", a));
        assertEquals("6900000000066", list.DataLine.get(0).itemId);
        assertEquals(3, list.DataLine.size());

        ok(a -> apii.delShouCang(activity, asList(list.DataLine.get(0).id), a));
        assertEquals(asList(COLA, "6900000000073"), server.favouriteGoods(USER));
    }

    @Test
    public void refusedRequestsReachFailedWithTheServersMessage_andChangeNothing() {
        assertEquals("商品不存在", fails(a -> apii.getHYGoodsItemDetail(activity, "0000", a)));
        assertEquals("请输入搜索关键字", fails(a -> apii.searchGoods(activity, 1, " ", a)));
        assertEquals(asList("可乐", "饼干"), server.searchKeys(USER));

        assertEquals("请输入收货人", fails(a -> apii.editUserAddress(activity, "A", null, "", "13900000001", "广东省",
                "深圳市", "南山区", "科技园2号", "518000", "Y", null, null, null, null, null, null, null, a)));
        assertEquals(asList("张三|体育西路1号"), server.addresses(USER));

        assertTrue(fails(a -> apii.addShouCang(activity, asList("0000"), "MItem", a)).startsWith("收藏的内容不存在"));
        assertEquals(2, server.favouriteGoods(USER).size());
    }

    private static List<String> ids(List<Bean_SearchGoodsItem> goods) {
        List<String> ids = new ArrayList<>();
        for (Bean_SearchGoodsItem g : goods) {
            ids.add(g.itemId);
        }
        return ids;
    }
}
