package app.detection;

import java.io.EOFException;
import java.net.ProtocolException;

import c.g.a.a.f_2;
import c.g.a.a_2;
import c.g.a.b_2;
import c.g.a.c_2;

public final class SpeedingConfig implements b_2 {
    public static final a_2<SpeedingConfig, SpeedingConfigBuilder> ADAPTER = new SpeedingConfigAdapter();
    public final Boolean usePostedSpeedLimit;

    private static final class SpeedingConfigAdapter implements a_2 {
        public SpeedingConfigAdapter() {
        }

        @Override
        public Object a(f_2 protocol) throws EOFException, ProtocolException {
            SpeedingConfigBuilder speedingConfigBuilder = new SpeedingConfigBuilder();
            protocol.B();
            while (true) {
                c.g.a.a.b_2 field = protocol.d();
                if (field.a == (byte) 0) {
                    break;
                }
                switch (field.b) {
                    case 1:
                        if (field.a != (byte) 2) {
                            c.d.a.a.b.b.x.a(protocol, field.a);
                            break;
                        } else {
                            speedingConfigBuilder.usePostedSpeedLimit = Boolean.valueOf(protocol.b());
                            break;
                        }
                    default:
                        c.d.a.a.b.b.x.a(protocol, field.a);
                        break;
                }
                // Every field, handled or skipped, is closed before the next one is read.
                protocol.q();
            }
            protocol.C();
            return speedingConfigBuilder.a();
        }

        @Override
        public void a(f_2 protocol, Object struct) {
            SpeedingConfig speedingConfig = (SpeedingConfig) struct;
            protocol.c("SpeedingConfig");
            // A null flag is not written. Reading that data back gives false from the builder
            // default, not null.
            if (speedingConfig.usePostedSpeedLimit != null) {
                protocol.a("use_posted_speed_limit", 1, (byte) 2);
                c.d.a.a.b.b.x.a(speedingConfig.usePostedSpeedLimit, protocol);
            }
            protocol.E();
            protocol.H();
        }
    }

    public static final class SpeedingConfigBuilder implements c_2<SpeedingConfig> {
        /**
         * Defaults to false, so decoded configs without field 1 hold false.
         */
        public Boolean usePostedSpeedLimit = Boolean.valueOf(false);

        public SpeedingConfig a() {
            return new SpeedingConfig(this);
        }
    }

    public SpeedingConfig(SpeedingConfigBuilder speedingConfigBuilder) {
        this.usePostedSpeedLimit = speedingConfigBuilder.usePostedSpeedLimit;
    }

    @Override
    public boolean equals(Object obj) {
        boolean z = true;
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (obj instanceof SpeedingConfig) {
            SpeedingConfig speedingConfig = (SpeedingConfig) obj;
            // The reference check covers both-null and the same instance. Otherwise a null on this
            // side means unequal.
            if (this.usePostedSpeedLimit != speedingConfig.usePostedSpeedLimit) {
                if (this.usePostedSpeedLimit == null || !this.usePostedSpeedLimit.equals(speedingConfig.usePostedSpeedLimit)) {
                    z = false;
                }
            }
            return z;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Null hashes as 0. The field hash is mixed with the FNV prime and offset basis, and int
        // multiplication wraps on overflow.
        return ((this.usePostedSpeedLimit == null ? 0 : this.usePostedSpeedLimit.hashCode()) ^ 16777619) * -2128831035;
    }

    @Override
    public String toString() {
        StringBuilder append = new StringBuilder().append("SpeedingConfig{");
        append = append.append("use_posted_speed_limit=").append(this.usePostedSpeedLimit);
        return append.append("}").toString();
    }
}
