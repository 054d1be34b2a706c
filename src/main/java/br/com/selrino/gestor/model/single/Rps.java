package br.com.selrino.gestor.model.single;

/**
 * An RPS (provisional service receipt) number and series. rpsGenerateOnline is 1 when the server
 * generates the RPS, in which case no local series or number is reserved.
 */
public class Rps {

    private String series;

    private int number;

    private int rpsGenerateOnline;

    public Rps() {
    }

    public Rps(String series, int number) {
        this.series = series;
        this.number = number;
    }

    public Rps(String series, int number, int rpsGenerateOnline) {
        this.series = series;
        this.number = number;
        this.rpsGenerateOnline = rpsGenerateOnline;
    }

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getRpsGenerateOnline() {
        return rpsGenerateOnline;
    }
}
