/*
 * A local stand-in for the forecast service (dataservice.accuweather.com, AccuWeather-style JSON)
 * and the IP-location service (http://ip-api.com/json). Tests and the README's start use it: the
 * JVM is pointed at it with http.proxyHost=127.0.0.1 and http.proxyPort=port(), so the app keeps
 * its real URLs and this server receives proxy-style requests.
 *
 * Cities come from cities.tsv and caller address prefixes from address_prefixes.tsv, both read from
 * stubs/weather/stub (relative to the working directory) or from the folder named by the system
 * property weather.stub.dir. No answer is fixed: every value is computed from the city's position,
 * the day of year and the hour in the city's zone, deterministically.
 */
package weather.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ForecastServer {

    private static final DateTimeFormatter DATE_TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx", Locale.US);
    private static final String[] COMPASS = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE",
            "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};

    private static final class City {
        String key, name, country, countryId;
        double lat, lon;
        ZoneId zone;
    }

    /** The weather at one place and local time. */
    private static final class Sample {
        double temp, dewPoint, wind, pressure, visibility, liquid;
        int humidity, cloud, rain, snow, precip, windDeg, uv, icon;
        boolean daylight;
        String phrase;
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, City> cities = new LinkedHashMap<>();
    private final Map<String, String> prefixes = new LinkedHashMap<>();

    private ForecastServer() throws IOException {
        Path dir = Paths.get(System.getProperty("weather.stub.dir", "stubs/weather/stub"));
        for (String[] row : readTable(dir.resolve("cities.tsv"), 6)) {
            City c = new City();
            c.key = row[0];
            c.name = row[1];
            c.country = row[2];
            c.countryId = countryId(row[2]);
            c.lat = Double.parseDouble(row[3]);
            c.lon = Double.parseDouble(row[4]);
            c.zone = ZoneId.of(row[5]);
            cities.put(c.key, c);
        }
        for (String[] row : readTable(dir.resolve("address_prefixes.tsv"), 2)) {
            prefixes.put(row[0], row[1]);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "forecast-stub");
            t.setDaemon(true);
            return t;
        });
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(executor);
        // Every path reaches handle, which reads only the q parameter. The apikey that the
        // AccuWeather API requires is ignored here, so a request without one is still answered.
        server.createContext("/", this::handle);
    }

    /** Binds 127.0.0.1 on a free port and starts serving on daemon threads. */
    public static ForecastServer start() throws IOException {
        ForecastServer s = new ForecastServer();
        // The dispatcher thread inherits the daemon flag of the thread that starts the server.
        Thread starter = new Thread(s.server::start, "forecast-stub-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private static List<String[]> readTable(Path file, int columns) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] row = line.split("\t", -1);
            if (row.length < columns) throw new IOException(file + ": bad line: " + line);
            for (int i = 0; i < row.length; i++) row[i] = row[i].trim();
            rows.add(row);
        }
        return rows;
    }

    private static String countryId(String country) {
        for (String code : Locale.getISOCountries()) {
            if (new Locale("", code).getDisplayCountry(Locale.US).equalsIgnoreCase(country)) return code;
        }
        return country.substring(0, Math.min(2, country.length())).toUpperCase(Locale.US);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String body = null;
            int status = 200;
            if (!"GET".equals(ex.getRequestMethod())) {
                body = null;
            } else if (path.equals("/json")) {
                // ip-api.com locates the caller's public address and also looks up an address
                // given after /json/. Here only the exact path /json matches. The city comes from
                // the longest prefix in address_prefixes.tsv that matches the local peer address,
                // or from the first city when none matches. The answer also carries fewer fields
                // than ip-api.com gives, such as countryCode, region and isp.
                body = ipLocation(ex.getRemoteAddress().getAddress().getHostAddress());
            } else if (path.equals("/locations/v1/cities/autocomplete")) {
                // AccuWeather searches its whole location database. This searches only the cities
                // in cities.tsv, matching by name prefix, and an empty q lists every one of them.
                body = autocomplete(q.getOrDefault("q", ""));
            } else if (path.equals("/locations/v1/cities/geoposition/search")) {
                body = geoposition(q.getOrDefault("q", ""));
                if (body == null) status = 400;
            } else if (path.startsWith("/currentconditions/v1/")) {
                City c = cities.get(lastSegment(path));
                body = c == null ? null : currentConditions(c);
            } else if (path.startsWith("/forecasts/v1/hourly/12hour/")) {
                City c = cities.get(lastSegment(path));
                body = c == null ? null : hourly(c);
            } else if (path.startsWith("/forecasts/v1/daily/5day/")) {
                City c = cities.get(lastSegment(path));
                body = c == null ? null : daily(c);
            }
            if (body == null && status == 200) status = 404;
            if (body == null) {
                body = String.format(Locale.US, "{\"Code\":\"%s\",\"Message\":\"%s\"}",
                        status == 400 ? "BadRequest" : "ResourceNotFound", esc(path));
            }
            send(ex, status, body);
        } catch (RuntimeException e) {
            send(ex, 500, "{\"Code\":\"ServerError\",\"Message\":\"" + esc(String.valueOf(e)) + "\"}");
        }
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String lastSegment(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static String esc(String s) {
        StringBuilder sb = new StringBuilder();
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
            else if (ch < 0x20) sb.append(String.format(Locale.US, "\\u%04x", (int) ch));
            else sb.append(ch);
        }
        return sb.toString();
    }

    // ---- endpoints ----

    private String ipLocation(String address) {
        String best = null;
        for (String prefix : prefixes.keySet()) {
            if (address.startsWith(prefix) && (best == null || prefix.length() > best.length())) best = prefix;
        }
        City c = best == null ? cities.values().iterator().next() : cities.get(prefixes.get(best));
        return String.format(Locale.US,
                "{\"status\":\"success\",\"country\":\"%s\",\"city\":\"%s\",\"lat\":%.4f,\"lon\":%.4f,"
                        + "\"timezone\":\"%s\",\"query\":\"%s\"}",
                esc(c.country), esc(c.name), c.lat, c.lon, c.zone.getId(), esc(address));
    }

    private String autocomplete(String text) {
        String prefix = text.trim().toLowerCase(Locale.ROOT);
        StringBuilder sb = new StringBuilder("[");
        for (City c : cities.values()) {
            if (!c.name.toLowerCase(Locale.ROOT).startsWith(prefix)) continue;
            if (sb.length() > 1) sb.append(',');
            sb.append(String.format(Locale.US,
                    "{\"Version\":1,\"Key\":\"%s\",\"Type\":\"City\",\"Rank\":10,\"LocalizedName\":\"%s\","
                            + "\"Country\":{\"ID\":\"%s\",\"LocalizedName\":\"%s\"},"
                            + "\"AdministrativeArea\":{\"ID\":\"%s\",\"LocalizedName\":\"%s\"}}",
                    c.key, esc(c.name), c.countryId, esc(c.country),
                    c.countryId, esc(c.name)));
        }
        return sb.append(']').toString();
    }

    private String geoposition(String text) {
        String[] parts = text.split(",");
        double lat, lon;
        try {
            if (parts.length != 2) return null;
            lat = Double.parseDouble(parts[0].trim());
            lon = Double.parseDouble(parts[1].trim());
        } catch (NumberFormatException e) {
            return null;
        }
        if (Math.abs(lat) > 90 || Math.abs(lon) > 180) return null;
        // AccuWeather resolves a point to the location that contains it. This picks whichever city
        // in cities.tsv is nearest by great-circle distance, however far away that city is.
        City best = null;
        double bestDistance = Double.MAX_VALUE;
        for (City c : cities.values()) {
            double d = distance(lat, lon, c.lat, c.lon);
            if (d < bestDistance) {
                bestDistance = d;
                best = c;
            }
        }
        boolean dst = best.zone.getRules().isDaylightSavings(Instant.now());
        double offsetHours = best.zone.getRules().getOffset(Instant.now()).getTotalSeconds() / 3600.0;
        return String.format(Locale.US,
                "{\"Key\":\"%s\",\"LocalizedName\":\"%s\",\"Country\":{\"ID\":\"%s\",\"LocalizedName\":\"%s\"},"
                        + "\"TimeZone\":{\"Code\":\"%s\",\"Name\":\"%s\",\"GmtOffset\":%s},"
                        + "\"GeoPosition\":{\"Latitude\":%.4f,\"Longitude\":%.4f}}",
                best.key, esc(best.name), best.countryId, esc(best.country),
                TimeZone.getTimeZone(best.zone).getDisplayName(dst, TimeZone.SHORT, Locale.US),
                best.zone.getId(), Double.toString(offsetHours), best.lat, best.lon);
    }

    /** Great-circle distance in km (haversine). */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }

    private String currentConditions(City c) {
        ZonedDateTime now = ZonedDateTime.now(c.zone).truncatedTo(ChronoUnit.SECONDS);
        Sample s = sample(c, now);
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        for (int i = 0; i <= 24; i++) {
            double t = temperature(c, now.minusHours(i).toLocalDateTime());
            min = Math.min(min, t);
            max = Math.max(max, t);
        }
        return String.format(Locale.US,
                "[{\"LocalObservationDateTime\":\"%s\",\"EpochTime\":%d,\"WeatherText\":\"%s\",\"WeatherIcon\":%d,"
                        + "\"IsDayTime\":%b,\"Temperature\":{\"Metric\":{\"Value\":%.1f,\"Unit\":\"C\"},"
                        + "\"Imperial\":{\"Value\":%.1f,\"Unit\":\"F\"}},\"RelativeHumidity\":%d,"
                        + "\"DewPoint\":{\"Metric\":{\"Value\":%.1f,\"Unit\":\"C\"}},%s,"
                        + "\"UVIndex\":%d,\"UVIndexText\":\"%s\",\"Visibility\":{\"Metric\":{\"Value\":%.1f,\"Unit\":\"km\"}},"
                        + "\"CloudCover\":%d,\"Pressure\":{\"Metric\":{\"Value\":%.1f,\"Unit\":\"mb\"}},"
                        + "\"TemperatureSummary\":{\"Past24HourRange\":{\"Minimum\":{\"Metric\":{\"Value\":%.1f,\"Unit\":\"C\"}},"
                        + "\"Maximum\":{\"Metric\":{\"Value\":%.1f,\"Unit\":\"C\"}}}}}]",
                DATE_TIME.format(now), now.toEpochSecond(), s.phrase, s.icon, s.daylight,
                s.temp, s.temp * 9 / 5 + 32, s.humidity, s.dewPoint,
                wind(s, "{\"Metric\":{\"Value\":%.1f,\"Unit\":\"km/h\"}}"),
                s.uv, uvText(s.uv), s.visibility, s.cloud, s.pressure, min, max);
    }

    private String hourly(City c) {
        ZonedDateTime start = ZonedDateTime.now(c.zone).truncatedTo(ChronoUnit.HOURS).plusHours(1);
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < 12; i++) {
            ZonedDateTime t = start.plusHours(i);
            Sample s = sample(c, t);
            double realFeel = tenths(s.temp - 0.1 * s.wind + (s.temp > 20 && s.humidity > 60 ? (s.humidity - 60) * 0.1 : 0));
            if (i > 0) sb.append(',');
            sb.append(String.format(Locale.US,
                    "{\"DateTime\":\"%s\",\"EpochDateTime\":%d,\"WeatherIcon\":%d,\"IconPhrase\":\"%s\",\"IsDaylight\":%b,"
                            + "\"Temperature\":{\"Value\":%.1f,\"Unit\":\"C\"},\"RealFeelTemperature\":{\"Value\":%.1f,\"Unit\":\"C\"},"
                            + "\"DewPoint\":{\"Value\":%.1f,\"Unit\":\"C\"},%s,\"RelativeHumidity\":%d,"
                            + "\"Visibility\":{\"Value\":%.1f,\"Unit\":\"km\"},\"UVIndex\":%d,\"UVIndexText\":\"%s\","
                            + "\"PrecipitationProbability\":%d,\"RainProbability\":%d,\"SnowProbability\":%d,\"IceProbability\":0,"
                            + "\"TotalLiquid\":{\"Value\":%.1f,\"Unit\":\"mm\"},\"Rain\":{\"Value\":%.1f,\"Unit\":\"mm\"},"
                            + "\"Snow\":{\"Value\":%.1f,\"Unit\":\"cm\"},\"CloudCover\":%d}",
                    DATE_TIME.format(t), t.toEpochSecond(), s.icon, s.phrase, s.daylight, s.temp, realFeel,
                    s.dewPoint, wind(s, "{\"Value\":%.1f,\"Unit\":\"km/h\"}"), s.humidity, s.visibility, s.uv,
                    uvText(s.uv), s.precip, s.rain, s.snow, s.liquid,
                    s.snow > 0 ? 0.0 : s.liquid, s.snow > 0 ? s.liquid : 0.0, s.cloud));
        }
        return sb.append(']').toString();
    }

    private String daily(City c) {
        LocalDate today = LocalDate.now(c.zone);
        StringBuilder days = new StringBuilder();
        String headline = null;
        for (int i = 0; i < 5; i++) {
            LocalDate date = today.plusDays(i);
            ZonedDateTime at7 = date.atTime(7, 0).atZone(c.zone);
            Sample day = sample(c, date.atTime(13, 0).atZone(c.zone));
            Sample night = sample(c, date.plusDays(1).atTime(1, 0).atZone(c.zone));
            double min = temperature(c, date.atTime(3, 0)), max = temperature(c, date.atTime(15, 0));
            long[] sun = sunTimes(c, date);
            double moonAge = moonAge(at7.toEpochSecond());
            if (headline == null) {
                headline = String.format(Locale.US, "%s today; high %.0f C, low %.0f C", day.phrase, max, min);
            }
            if (i > 0) days.append(',');
            days.append(String.format(Locale.US,
                    "{\"Date\":\"%s\",\"EpochDate\":%d,\"Sun\":{\"Rise\":\"%s\",\"EpochRise\":%d,\"Set\":\"%s\",\"EpochSet\":%d},"
                            + "\"Moon\":{\"Phase\":\"%s\",\"Age\":%d},"
                            + "\"Temperature\":{\"Minimum\":{\"Value\":%.1f,\"Unit\":\"C\"},\"Maximum\":{\"Value\":%.1f,\"Unit\":\"C\"}},"
                            + "\"Day\":%s,\"Night\":%s}",
                    DATE_TIME.format(at7), at7.toEpochSecond(),
                    DATE_TIME.format(Instant.ofEpochSecond(sun[0]).atZone(c.zone)), sun[0],
                    DATE_TIME.format(Instant.ofEpochSecond(sun[1]).atZone(c.zone)), sun[1],
                    moonPhase(moonAge), (int) moonAge, min, max, halfDay(day, true), halfDay(night, false)));
        }
        return "{\"Headline\":{\"Text\":\"" + esc(headline) + "\"},\"DailyForecasts\":[" + days + "]}";
    }

    private static String halfDay(Sample s, boolean day) {
        int thunder = s.temp > 18 ? s.rain / 4 : 0;
        return String.format(Locale.US,
                "{\"Icon\":%d,\"IconPhrase\":\"%s\",\"RainProbability\":%d,\"SnowProbability\":%d,"
                        + "\"ThunderstormProbability\":%d,%s\"CloudCover\":%d,%s,\"TotalLiquid\":{\"Value\":%.1f,\"Unit\":\"mm\"}}",
                s.icon, s.phrase, s.rain, s.snow, thunder,
                day ? "\"PrecipitationProbability\":" + s.precip + "," : "",
                s.cloud, wind(s, "{\"Value\":%.1f,\"Unit\":\"km/h\"}"), s.liquid * 6);
    }

    private static String wind(Sample s, String speedFormat) {
        String dir = COMPASS[(int) Math.round(s.windDeg / 22.5) % 16];
        return String.format(Locale.US, "\"Wind\":{\"Direction\":{\"Degrees\":%d,\"Localized\":\"%s\",\"English\":\"%s\"},"
                + "\"Speed\":" + speedFormat + "}", s.windDeg, dir, dir, s.wind);
    }

    private static String uvText(int uv) {
        return uv <= 2 ? "Low" : uv <= 5 ? "Moderate" : uv <= 7 ? "High" : uv <= 10 ? "Very High" : "Extreme";
    }

    // ---- the made-up weather ----

    /** Hours since the start of the year, local time: the phase of the smooth weather functions. */
    private static double hourOfYear(LocalDateTime t) {
        return (t.getDayOfYear() - 1) * 24 + t.getHour() + t.getMinute() / 60.0;
    }

    private static double wave(double hours, double period, double phase) {
        return Math.sin(2 * Math.PI * hours / period + phase);
    }

    /** Mean from latitude, a seasonal swing with opposite sign in the two hemispheres, a diurnal swing peaking at 15:00. */
    private static double dailyMean(City c, LocalDateTime t) {
        double mean = 30 - 0.4 * Math.abs(c.lat);
        double season = 0.15 * c.lat * Math.cos(2 * Math.PI * (t.getDayOfYear() - 196) / 365.0);
        return mean + season;
    }

    private static double temperature(City c, LocalDateTime t) {
        double hour = t.getHour() + t.getMinute() / 60.0;
        return tenths(dailyMean(c, t) + 4 * Math.cos(2 * Math.PI * (hour - 15) / 24));
    }

    private static Sample sample(City c, ZonedDateTime zoned) {
        LocalDateTime t = zoned.toLocalDateTime();
        double h = hourOfYear(t);
        Sample s = new Sample();
        s.temp = temperature(c, t);
        s.cloud = clamp(50 + 40 * wave(h, 127, c.lat / 10 + c.lon / 20) + 15 * wave(h, 41, 0));
        s.precip = clamp(2 * (s.cloud - 55) + 15 * wave(h, 53, 1));
        if (s.temp < 1) s.snow = s.precip;
        else s.rain = s.precip;
        s.liquid = s.precip >= 40 ? (s.precip - 30) / 25.0 : 0;
        // Dew point: a little under the daily mean, closer when cloudy; humidity follows (Magnus formula).
        s.dewPoint = Math.min(s.temp, tenths(dailyMean(c, t) - 9 + 0.05 * s.cloud));
        s.humidity = clamp(100 * Math.exp(17.625 * s.dewPoint / (243.04 + s.dewPoint))
                / Math.exp(17.625 * s.temp / (243.04 + s.temp)));
        s.wind = 6 + 10 * (1 + wave(h, 89, c.lat / 7));
        s.windDeg = (int) Math.round(200 + 160 * wave(h, 151, 0)) % 360;
        s.pressure = 1018 - 0.1 * s.cloud + 4 * wave(h, 113, 2); // about 1004..1022, mean 1013
        s.visibility = Math.max(2, 16 - 0.12 * s.precip);
        long[] sun = sunTimes(c, t.toLocalDate());
        long epoch = zoned.toEpochSecond();
        s.daylight = epoch >= sun[0] && epoch < sun[1];
        double elevation = Math.max(0, sunElevation(c, epoch));
        s.uv = (int) Math.round(11 * Math.pow(Math.sin(Math.toRadians(elevation)), 2) * (1 - 0.6 * s.cloud / 100.0));
        if (s.precip >= 50) s.icon = s.snow > 0 ? 22 : s.precip >= 70 ? 18 : 12;
        else if (s.cloud < 20) s.icon = s.daylight ? 1 : 33;
        else if (s.cloud < 50) s.icon = s.daylight ? 3 : 35;
        else if (s.cloud < 80) s.icon = s.daylight ? 6 : 38;
        else s.icon = 7;
        s.phrase = phrase(s.icon);
        return s;
    }

    /** Rounded to 0.1; Math.round turns -0.04 into 0, so no "-0.0" is printed. */
    private static double tenths(double v) {
        return Math.round(v * 10) / 10.0;
    }

    private static int clamp(double v) {
        return (int) Math.round(Math.max(0, Math.min(100, v)));
    }

    private static String phrase(int icon) {
        switch (icon) {
            case 1: return "Sunny";
            case 3: return "Partly sunny";
            case 6: return "Mostly cloudy";
            case 7: return "Cloudy";
            case 12: return "Showers";
            case 18: return "Rain";
            case 22: return "Snow";
            case 33: return "Clear";
            case 35: return "Partly cloudy";
            default: return "Mostly cloudy"; // 38
        }
    }

    private static double declination(LocalDate date) {
        return 23.44 * Math.sin(Math.toRadians(360.0 / 365 * (284 + date.getDayOfYear())));
    }

    /** Sunrise and sunset in epoch seconds (solar noon from longitude, hour angle from latitude and declination). */
    private static long[] sunTimes(City c, LocalDate date) {
        double phi = Math.toRadians(c.lat), delta = Math.toRadians(declination(date));
        double cosH = Math.max(-1, Math.min(1, -Math.tan(phi) * Math.tan(delta))); // clamped: polar day/night
        double halfDayHours = Math.toDegrees(Math.acos(cosH)) / 15;
        double noonUtc = date.toEpochDay() * 86400.0 + (12 - c.lon / 15) * 3600;
        return new long[]{Math.round(noonUtc - halfDayHours * 3600), Math.round(noonUtc + halfDayHours * 3600)};
    }

    private static double sunElevation(City c, long epoch) {
        LocalDate utcDate = LocalDate.ofEpochDay(Math.floorDiv(epoch, 86400));
        double utcHours = Math.floorMod(epoch, 86400) / 3600.0;
        double hourAngle = Math.toRadians((utcHours + c.lon / 15 - 12) * 15);
        double phi = Math.toRadians(c.lat), delta = Math.toRadians(declination(utcDate));
        double sin = Math.sin(phi) * Math.sin(delta) + Math.cos(phi) * Math.cos(delta) * Math.cos(hourAngle);
        return Math.toDegrees(Math.asin(sin));
    }

    /** Days since the new moon of 2000-01-06 18:14 UTC, modulo the synodic month. */
    private static double moonAge(long epoch) {
        double days = (epoch - 947182440L) / 86400.0;
        return ((days % 29.530589) + 29.530589) % 29.530589;
    }

    private static String moonPhase(double age) {
        String[] names = {"New", "WaxingCrescent", "First", "WaxingGibbous", "Full", "WaningGibbous", "Last", "WaningCrescent"};
        return names[(int) Math.floor(age / 29.530589 * 8 + 0.5) % 8];
    }
}
