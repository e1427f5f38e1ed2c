/*
 * Holds the data for one banner on top of MediaAsset: a URL, two byte-array contents, two hash
 * strings and an int priority. Each value is read and written through plain getters and setters
 * that do no checks.
 */
package de.elnovel.mvgfahrplan.webservices.dto;

/*
* DTO for webservice to return media assets for a banner
*/
public class BannerAsset extends MediaAsset {

    private String bannerUrl;
    /**
     * The arrays are stored and returned by reference, not copied, so a caller that changes a
     * returned array also changes this asset.
     */
    private byte[] contentBy;
    private byte[] contentEn;
    private String md5HashBy;
    private String md5HashEn;
    /**
     * This is a primitive int, so it reads 0 until setPriority is called.
     */
    private int priority;

    public String getBannerUrl() {
        return bannerUrl;
    }

    public byte[] getContentBy() {
        return contentBy;
    }

    public byte[] getContentEn() {
        return contentEn;
    }

    public String getMd5HashBy() {
        return md5HashBy;
    }

    public String getMd5HashEn() {
        return md5HashEn;
    }

    public int getPriority() {
        return priority;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setContentBy(byte[] contentBy) {
        this.contentBy = contentBy;
    }

    public void setContentEn(byte[] contentEn) {
        this.contentEn = contentEn;
    }

    public void setMd5HashBy(String md5HashBy) {
        this.md5HashBy = md5HashBy;
    }

    public void setMd5HashEn(String md5HashEn) {
        this.md5HashEn = md5HashEn;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
