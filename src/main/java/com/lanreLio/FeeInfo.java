package com.lanreLio;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** The fee items of a pay agent, read from its fee file: {@code <item id price code desc/>}. */
public class FeeInfo {
    public List<FeeItem> items = new ArrayList<>();

    public static class FeeItem {
        private final int id;
        private final int price;
        private final String code;
        private final String desc;

        public FeeItem(int id, int price, String code, String desc) {
            this.id = id;
            this.price = price;
            this.code = code;
            this.desc = desc;
        }

        public String getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }
    }

    public FeeInfo(InputStream in) throws Exception {
        // Every item element counts, at any depth, in document order.
        NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("item");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element item = (Element) nodes.item(i);
            // id and price must be whole numbers: a missing attribute reads as "" and parseInt
            // throws, so the whole file fails; a missing code or desc just reads as "".
            items.add(new FeeItem(Integer.parseInt(item.getAttribute("id")), Integer.parseInt(item.getAttribute("price")),
                    item.getAttribute("code"), item.getAttribute("desc")));
        }
    }

    /** The item with this id and price in fen; null when there is none. */
    public FeeItem getFeeItem(int id, int price) {
        // When an id and price pair appears twice, the first item wins.
        for (FeeItem item : items) {
            if (item.id == id && item.price == price) {
                return item;
            }
        }
        return null;
    }
}
