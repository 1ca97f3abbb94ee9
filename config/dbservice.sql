-- DB service database: user, database and a table with a row. Run as postgres:
--   su postgres -c 'psql -q -v ON_ERROR_STOP=1' < config/dbservice.sql
-- Settings for the connections: config/dbservice.properties
SELECT 'CREATE ROLE jaltetix LOGIN PASSWORD ''jaltetix''' WHERE NOT EXISTS (SELECT FROM pg_roles WHERE rolname = 'jaltetix')\gexec
SELECT 'CREATE DATABASE jaltetix OWNER jaltetix' WHERE NOT EXISTS (SELECT FROM pg_database WHERE datname = 'jaltetix')\gexec
\c jaltetix
SET ROLE jaltetix;
SET client_min_messages = warning;
CREATE TABLE IF NOT EXISTS dbtest (id integer PRIMARY KEY, name varchar(20));
INSERT INTO dbtest VALUES (1, 'one') ON CONFLICT DO NOTHING;
