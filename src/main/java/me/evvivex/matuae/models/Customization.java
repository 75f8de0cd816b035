/*
 * Mutable record shared by the customization adapters, the activity's edited list and cart
 * products. Most fields are public and written directly, and only some have accessors. Identity
 * rests on id alone, so list remove and contains treat a narrowed copy and its original as one
 * entry.
 */
package me.evvivex.matuae.models;

import java.io.Serializable;

/**
 * One modifier item of a product. For "custom" and "radio" items value and price are parallel
 * comma lists and selected is the chosen index; for "check" and "special" items selected is a
 * count. Two customizations are the same item when their ids match.
 */
public class Customization implements Serializable {
    public Integer id;
    /**
     * valueOr is filled by narrowed. It holds one option's text when set from the custom adapter,
     * and the whole English list when set from the radio adapter.
     */
    public String name, nameAr, price, selected, value, valueAr, valueOr, image;
    /**
     * An mi_prolink of null, empty or "0" means no linked product. parentCust holds, as text, the
     * id of the item whose sub-customization added this entry, and takeOut clears entries by it.
     */
    public String mi_prolink, mi_procat, tmp_sub_cust, tmp_sub_name, parentCust;
    public Integer modCategoryId;
    private String opcCpid, opcCpval, opcPid, opcId, opcOid, opcUnique;

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public String getSelected() { return selected; }
    public void setSelected(String selected) { this.selected = selected; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getValueAr() { return valueAr; }
    public void setValueAr(String valueAr) { this.valueAr = valueAr; }
    public String getValueOr() { return valueOr; }
    public void setValueOr(String valueOr) { this.valueOr = valueOr; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public Integer getModCategoryId() { return modCategoryId; }
    public void setModCategoryId(Integer modCategoryId) { this.modCategoryId = modCategoryId; }
    public String getOpcCpid() { return opcCpid; }
    public void setOpcCpid(String opcCpid) { this.opcCpid = opcCpid; }
    public String getOpcCpval() { return opcCpval; }
    public void setOpcCpval(String opcCpval) { this.opcCpval = opcCpval; }
    public String getOpcPid() { return opcPid; }
    public void setOpcPid(String opcPid) { this.opcPid = opcPid; }
    public String getOpcId() { return opcId; }
    public void setOpcId(String opcId) { this.opcId = opcId; }
    public String getOpcOid() { return opcOid; }
    public void setOpcOid(String opcOid) { this.opcOid = opcOid; }
    public String getOpcUnique() { return opcUnique; }
    public void setOpcUnique(String opcUnique) { this.opcUnique = opcUnique; }

    @Override
    public boolean equals(Object o) {
        // Objects.equals lets two null ids count as equal rather than throwing.
        return o instanceof Customization && java.util.Objects.equals(id, ((Customization) o).id);
    }

    @Override
    public int hashCode() {
        // Hashes the same id so hashed collections agree with equals.
        return java.util.Objects.hashCode(id);
    }
}
