// Stand-in for MaterialShowcaseView's ShowcaseConfig: settings shared by the steps of a sequence.
package uk.co.deanwild.materialshowcaseview;

public class ShowcaseConfig {
    long delay;

    public void setDelay(long delay) {
        this.delay = delay;
    }
}
