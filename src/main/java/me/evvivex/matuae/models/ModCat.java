package me.evvivex.matuae.models;

/**
 * A modifier category (mc_*) as linked to one product category (cmc_*). mc_type is "custom",
 * "radio", "check" or "special"; mc_min and mc_max bound the count of a special one.
 */
public class ModCat {
    public int mc_id;
    public String mc_type = "", mc_min, mc_max;
    private Integer cmc_cid, cmc_mcid;
    private String mc_name, mc_name_ar;

    public int getMc_id() { return mc_id; }
    public String getMc_type() { return mc_type; }
    public Integer getCmc_cid() { return cmc_cid; }
    public Integer getCmc_mcid() { return cmc_mcid; }
    public String getMc_name() { return mc_name; }
    public String getMc_name_ar() { return mc_name_ar; }
}
